package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import br.com.quaviro.app.api.CardDto

// Seleciona até `remaining` cartelas disponíveis de uma vez.
internal fun GameRoomSelectCards(
    selected: SnapshotStateList<String>,
    remaining: Int,
    buyError: MutableState<String?>,
    availableCards: MutableState<List<CardDto>>,
    maxPerUser: MutableState<Int>,
) {
    buyError.value = null
    // Sempre desmarca tudo antes de aplicar o limite e pega as primeiras cartelas do estoque. O aviso
    // "Máximo de N…" aparece quando o estoque é maior que o limite, avisando que nem todas as livres
    // cabem nesta compra.
    selected.clear()
    // remaining must not be negative, because take throws on a negative count. For example,
    // remaining 3 with 5 free cards selects the first 3 and sets the warning.
    availableCards.value.take(remaining).forEach { selected.add(it.id) }
    if (availableCards.value.size > remaining)
        buyError.value = "Máximo de ${maxPerUser.value} cartelas por partida."
}
