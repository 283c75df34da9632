/*
 * Wraps the login screen as a navigation destination body and passes it only the held controller.
 */
package br.com.quaviro.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import br.com.quaviro.app.ui.screens.LoginScreen

private class AppNavLoginRoute(private val nav: NavHostController) {
    /**
     * Its parameters match a destination content lambda, so it can be used as one.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LoginScreen(nav)
    }
}
