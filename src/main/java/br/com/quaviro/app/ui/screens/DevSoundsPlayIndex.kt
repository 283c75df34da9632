/*
 * Callback holding a fixed number n that calls play with it, the times map and the selection
 * state.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

private class DevSoundsPlayIndex(
    private val n: Int,
    private val times: SnapshotStateMap<Int, Pair<Int, Int>>,
    private val selected: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke(): Unit =
        play(times, selected, n)
}
