/*
 * Text-change callback that passes the new text, along with the shared scope, input, room id and
 * last-typing timestamp states, to onSupportType.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class SupportTypeAction(
    private val scope: CoroutineScope,
    private val input: MutableState<String>,
    private val roomId: MutableState<String>,
    private val lastTyping: MutableState<Long>,
) : (String) -> Unit {

    override fun invoke(text: String) {
        onSupportType(scope, input, roomId, lastTyping, text)
    }
}
