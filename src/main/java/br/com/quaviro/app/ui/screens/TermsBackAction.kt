/*
 * Returns to the previous screen by popping the back stack once.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

private class TermsBackAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        nav.popBackStack()
    }
}
