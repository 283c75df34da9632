/*
 * A no-argument callback that sends the held controller to the buy_points route.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

internal class BuyPointsNavAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        nav.navigate("buy_points")
    }
}
