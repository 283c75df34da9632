/*
 * Callback that sets the shared showExport flag to true each time it is invoked.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState

internal class DevSoundsShowExport(
    private val showExport: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showExport.value = true
    }
}
