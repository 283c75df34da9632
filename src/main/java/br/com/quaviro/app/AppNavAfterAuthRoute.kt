/*
 * Wraps the after-auth screen as a navigation destination body and passes it only the held
 * controller.
 */
package br.com.quaviro.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import br.com.quaviro.app.ui.screens.AfterAuthScreen

private class AppNavAfterAuthRoute(private val nav: NavHostController) {
    /**
     * The animation scope and back-stack entry are accepted here but never read.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AfterAuthScreen(nav)
    }
}
