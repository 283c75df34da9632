/*
 * Navigates to the regulamento route above the current screen.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

private class StoreRulesAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() = nav.navigate("regulamento")
}
