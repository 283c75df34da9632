/*
 * Navigates to the store_orders route above the current screen.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

private class StoreOrdersAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() = nav.navigate("store_orders")
}
