/*
 * A no-argument callback that sends the held controller to the carteira route.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

internal class WalletNavAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        nav.navigate("carteira")
    }
}
