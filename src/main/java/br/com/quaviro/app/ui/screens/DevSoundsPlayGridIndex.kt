/*
 * Callback created per grid cell that plays the fixed number n by calling play with the shared
 * times map and selection.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class DevSoundsPlayGridIndex(
    private val n: Int,
    private val times: SnapshotStateMap<Int, Pair<Int, Int>>,
    private val selected: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke(): Unit =
        play(times, selected, n)
}
