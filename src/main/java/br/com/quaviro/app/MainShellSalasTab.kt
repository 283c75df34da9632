/*
 * A tab-selection callback that switches the shared tab state to "salas".
 */
package br.com.quaviro.app

import androidx.compose.runtime.MutableState

private class MainShellSalasTab(private val tab: MutableState<String>) : () -> Unit {
    /**
     * Writing the state makes composables that read it recompose.
     */
    override fun invoke() {
        tab.value = "salas"
    }
}
