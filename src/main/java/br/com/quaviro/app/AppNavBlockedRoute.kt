/*
 * Wraps the blocked screen as a navigation destination body and passes it only the held
 * controller.
 */
package br.com.quaviro.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import br.com.quaviro.app.ui.screens.BlockedScreen

private class AppNavBlockedRoute(private val nav: NavHostController) {
    /**
     * Neither the scope nor the entry reaches the screen.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        BlockedScreen(nav)
    }
}
