/*
 * Wraps the signup screen as a navigation destination body and passes it only the held controller.
 */
package br.com.quaviro.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import br.com.quaviro.app.ui.screens.SignupScreen

private class AppNavSignupRoute(private val nav: NavHostController) {
    /**
     * Any arguments carried by the entry are not handed to the screen.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SignupScreen(nav)
    }
}
