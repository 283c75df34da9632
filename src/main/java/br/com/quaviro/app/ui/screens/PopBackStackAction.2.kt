package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

class PopBackStackAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        // Whether an entry was actually popped is ignored.
        nav.popBackStack()
    }
}
