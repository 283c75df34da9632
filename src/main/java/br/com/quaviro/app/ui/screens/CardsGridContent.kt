/*
 * Shows each available card as a thumbnail in a lazy grid and toggles its id in the shared
 * selection when tapped. A tap on an unselected card adds it only while fewer than `remaining`
 * cards are selected. Otherwise the tap writes a limit message to the shared error state.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import br.com.quaviro.app.api.CardDto

internal class CardsGridContent(
    private val availableCards: MutableState<List<CardDto>>,
    private val selected: SnapshotStateList<String>,
    private val remaining: Int,
    private val buyError: MutableState<String?>,
    private val maxPerUser: MutableState<Int>,
) : (LazyGridScope) -> Unit {

    override fun invoke(lazyGridScope: LazyGridScope) {
        // The list is read once per invocation, so the indices passed to items always match this
        // snapshot.
        val cards = availableCards.value
        lazyGridScope.items(cards.size) { i ->
            val card = cards[i]
            BingoCardThumb(
                card = card,
                isSelected = card.id in selected,
                onClick = {
                    buyError.value = null
                    if (card.id in selected) {
                        selected.remove(card.id)
                    } else if (selected.size < remaining) {
                        selected.add(card.id)
                    } else {
                        buyError.value = "Máximo de ${maxPerUser.value} cartelas por partida."
                    }
                },
            )
        }
    }
}
