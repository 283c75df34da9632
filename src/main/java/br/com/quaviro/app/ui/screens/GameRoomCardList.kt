package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

import br.com.quaviro.app.api.CardDto

// Itens da lista de cartelas compradas.
internal fun LazyListScope.GameRoomCardList(
    sortedCards: List<CardDto>,
    ballsSet: Set<Int>,
    currentPrize: MutableState<String?>,
) {
    // items(key=) usa o id da cartela como chave estável de cada item.
    items(sortedCards, key = { it.id }) { card -> BingoCardView(card, ballsSet, currentPrize.value) }
}
