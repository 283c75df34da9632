/*
 * Fills a lazy grid with one cell per label between 1 and 90, building each cell from the filtered
 * list, the shared selected value and the times map.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class DevSoundsLabelGrid(
    private val labels: List<Int>,
    private val selected: MutableState<Int>,
    private val times: SnapshotStateMap<Int, Pair<Int, Int>>,
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyVerticalGrid: LazyGridScope) {
        // Labels outside 1..90 are dropped, so [0, 5, 91] leaves [5]; cell count and indices refer
        // to this filtered list.
        val items = labels.filter { it in 1..90 }

        lazyVerticalGrid.items(
            items.size,
            null,
            null,
            DevSoundsGridContentType(DevSoundsGridNullContentType, items),
        ) { DevSoundsGridItem(items, selected, times)(this, it) }
    }
}
