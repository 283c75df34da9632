/*
 * Same shape as the other adjust callbacks: it invokes adjust on the times map and selection with
 * deltas 0 then -100.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class DevSoundsAdjustEndMinus100(
    private val times: SnapshotStateMap<Int, Pair<Int, Int>>,
    private val selected: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke(): Unit =
        adjust(times, selected, 0, -100)
}
