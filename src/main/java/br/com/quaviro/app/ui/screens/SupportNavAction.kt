/*
 * A no-argument callback that sends the held controller to the support route.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

internal class SupportNavAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        nav.navigate("support")
    }
}
