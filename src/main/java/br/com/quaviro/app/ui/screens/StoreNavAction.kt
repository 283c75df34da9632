/*
 * A no-argument callback that sends the held controller to "store".
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

internal class StoreNavAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        nav.navigate("store")
    }
}
