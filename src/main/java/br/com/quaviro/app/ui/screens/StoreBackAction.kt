/*
 * Pops one entry off the navigation back stack.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

private class StoreBackAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        nav.popBackStack()
    }
}
