/*
 * Click callback that navigates the given controller to the dev_test_ball route.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

internal class DevSoundsNavigateToBall(
    private val nav: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        nav.navigate("dev_test_ball")
    }
}
