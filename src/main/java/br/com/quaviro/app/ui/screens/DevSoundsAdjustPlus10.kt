/*
 * Callback that calls adjust on the times map and selection with +10 as the first delta and zero
 * as the second.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class DevSoundsAdjustPlus10(
    private val times: SnapshotStateMap<Int, Pair<Int, Int>>,
    private val selected: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke(): Unit =
        adjust(times, selected, 10, 0)
}
