/*
 * Back-navigation callback that pops the given controller's back stack.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

class SupportPopBack(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        nav.popBackStack()
    }
}
