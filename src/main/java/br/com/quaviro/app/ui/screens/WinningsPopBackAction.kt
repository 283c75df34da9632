/*
 * Wraps a navigation controller as an action that pops one back-stack entry.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

private class WinningsPopBackAction(
    private val nav: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        nav.popBackStack()
    }
}
