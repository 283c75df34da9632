/*
 * Shows the terms screen with false as its second argument, the counterpart of
 * AppNavTermsAcceptedRoute's true.
 */
package br.com.quaviro.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import br.com.quaviro.app.ui.screens.TermsScreen

private class AppNavTermsRoute(private val nav: NavHostController) {
    /**
     * The scope and entry are not read.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        TermsScreen(nav, false)
    }
}
