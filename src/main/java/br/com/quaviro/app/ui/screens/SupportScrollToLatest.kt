/*
 * Animates the list to the index equal to the message count; for example, three messages scroll to
 * index 3, just past the last bubble.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

import br.com.quaviro.app.api.ChatMessage

suspend fun supportScrollToLatest(
    listState: LazyListState,
    messages: State<List<ChatMessage>>,
) {
    listState.animateScrollToItem(messages.value.size)
}
