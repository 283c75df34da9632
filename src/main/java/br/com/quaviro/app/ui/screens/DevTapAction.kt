/*
 * Counts taps in shared state. At seven, it resets the count to zero and opens the dev_sounds
 * route, so another seven taps open it again.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

internal class DevTapAction(
    private val nav: NavHostController,
    private val devTaps: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        devTaps.value = devTaps.value + 1
        // Seven taps open the hidden developer sound screen
        if (devTaps.value >= 7) {
            devTaps.value = 0
            nav.navigate("dev_sounds")
        }
    }
}
