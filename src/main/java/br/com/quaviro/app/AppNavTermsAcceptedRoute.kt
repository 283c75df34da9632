/*
 * Shows the terms screen with true as its second argument, where AppNavTermsRoute passes false to
 * the same screen.
 */
package br.com.quaviro.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import br.com.quaviro.app.ui.screens.TermsScreen

private class AppNavTermsAcceptedRoute(private val nav: NavHostController) {
    /**
     * Only the controller and the flag reach the screen.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        TermsScreen(nav, true)
    }
}
