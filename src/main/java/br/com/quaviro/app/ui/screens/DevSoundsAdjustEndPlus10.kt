/*
 * Callback forwarding the times map and selection to adjust with a zero first delta and +10 as the
 * second.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class DevSoundsAdjustEndPlus10(
    private val times: SnapshotStateMap<Int, Pair<Int, Int>>,
    private val selected: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke(): Unit =
        adjust(times, selected, 0, 10)
}
