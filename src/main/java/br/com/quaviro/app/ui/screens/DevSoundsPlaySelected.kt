/*
 * Callback that reads selected.value only when invoked, so it plays whatever number is selected at
 * click time, not at creation.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class DevSoundsPlaySelected(
    private val selected: MutableState<Int>,
    private val times: SnapshotStateMap<Int, Pair<Int, Int>>,
) : Function0<Unit> {
    override fun invoke(): Unit =
        play(times, selected, selected.value)
}
