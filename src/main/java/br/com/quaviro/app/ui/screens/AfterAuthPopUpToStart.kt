/*
 * Navigation options that pop the back stack up to destination ID 0, leaving inclusive at its
 * default.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavOptionsBuilder

private object AfterAuthPopUpToStart : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
                options.popUpTo(0)
    }
}
