/*
 * Callback that pops the controller's back stack, discarding popBackStack's Boolean result.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

internal class DevSoundsPopBack(
    private val nav: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        nav.popBackStack()
    }
}
