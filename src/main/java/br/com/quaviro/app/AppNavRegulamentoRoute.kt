/*
 * Wraps the regulamento screen as a navigation destination body and passes it only the held
 * controller.
 */
package br.com.quaviro.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import br.com.quaviro.app.ui.screens.RegulamentoScreen

private class AppNavRegulamentoRoute(private val nav: NavHostController) {
    /**
     * The scope and entry are accepted but not passed on.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        RegulamentoScreen(nav)
    }
}
