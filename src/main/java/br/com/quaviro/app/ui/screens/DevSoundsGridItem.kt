/*
 * Renders one grid cell as a Chip for the item number at index i, highlighted when it equals the
 * current selection.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap

class DevSoundsGridItem(
    private val items: List<*>,
    private val selected: MutableState<Int>,
    private val times: SnapshotStateMap<Int, Pair<Int, Int>>,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        i: Int,
    ) {
        // Items must be Numbers, or this throws ClassCastException; toInt truncates, so 3.7
        // becomes 3.
        val n = (items[i] as Number).toInt()
        val isSelected = selected.value == n
        // remember(n) keeps one play handler per number across recompositions instead of building
        // a new one each time.
        val onClick = remember(n) { DevSoundsPlayGridIndex(n, times, selected) }
        Chip(n, isSelected, onClick)
    }
}
