/*
 * Callback that passes its times map and selection to adjust with deltas 0 and -10, in that order.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class DevSoundsAdjustEndMinus10(
    private val times: SnapshotStateMap<Int, Pair<Int, Int>>,
    private val selected: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke(): Unit =
        adjust(times, selected, 0, -10)
}
