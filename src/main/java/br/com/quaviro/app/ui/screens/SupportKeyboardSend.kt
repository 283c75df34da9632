/*
 * Keyboard action callback that makes the same sendSupportMessage call as the send button, passing
 * the shared coroutine scope, input text state and room id state; the action scope argument is
 * ignored.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class SupportKeyboardSend(
    private val scope: CoroutineScope,
    private val input: MutableState<String>,
    private val roomId: MutableState<String>,
) : (KeyboardActionScope) -> Unit {

    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        sendSupportMessage(scope, input, roomId)
    }
}
