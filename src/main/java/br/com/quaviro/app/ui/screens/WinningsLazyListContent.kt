/*
 * Builds the lazy-list rows for the current winnings, giving each row a callback that stores that
 * row's item in the shared receipt state.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import br.com.quaviro.app.api.WinningDto

private class WinningsLazyListContent(
    private val itemsState: MutableState<List<WinningDto>>,
    private val receiptState: MutableState<WinningDto?>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        val list = itemsState.value
        // No key function is passed, so rows are identified by position, and the list is read once
        // from itemsState per invocation.
        scope.items(list.size, null) { index ->
            val w = list[index]
            // Selecting a row opens its receipt
            val onReprint = remember(w) { { receiptState.value = w } }
            WinningRow(w, onReprint)
        }
    }
}
