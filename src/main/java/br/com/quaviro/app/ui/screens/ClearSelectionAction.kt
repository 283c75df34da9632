/*
 * Empties the card selection and clears any buy error together, so no stale limit message remains.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class ClearSelectionAction(
    private val selected: SnapshotStateList<String>,
    private val buyError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        selected.clear()
        buyError.value = null
    }
}
