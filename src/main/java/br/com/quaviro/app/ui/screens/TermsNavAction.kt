/*
 * A no-argument callback that sends the held controller to the terms_view route.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

internal class TermsNavAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        nav.navigate("terms_view")
    }
}
