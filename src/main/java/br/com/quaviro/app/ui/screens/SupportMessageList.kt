/*
 * Builds the support chat's lazy list from the message and typing states: a placeholder when there
 * are no messages, one bubble per message, then a typing indicator while the admin is typing.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State

import br.com.quaviro.app.api.ChatMessage

class SupportMessageList(
    private val messages: State<List<ChatMessage>>,
    private val adminTyping: State<Boolean>,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        if (messages.value.isEmpty()) {
            scope.item { emptyChatPlaceholder() }
        }
        // When the list is empty this adds no items, so only the placeholder shows.
        scope.items(messages.value) { message -> MessageBubble(message) }
        if (adminTyping.value) {
            scope.item { adminTypingIndicator() }
        }
    }
}
