/*
 * A no-argument callback that sends the held controller to the winnings route.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

internal class WinningsNavAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        nav.navigate("winnings")
    }
}
