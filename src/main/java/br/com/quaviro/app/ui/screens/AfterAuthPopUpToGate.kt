/*
 * Navigation options that pop the back stack through the gate route, removing the gate entry as
 * well.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavOptionsBuilder

private object AfterAuthPopUpToGate : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo("gate") { inclusive = true }
    }
}
