/*
 * Grid item that draws the card at an index as a thumbnail whose action does nothing.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import br.com.quaviro.app.api.CardDto

internal class WaitingPanelItem(private val items: List<Any>) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The cast throws if the item is not a CardDto.
        BingoCardThumb(items[index] as CardDto, false, WaitingCardAction)
    }
}
