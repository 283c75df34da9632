/*
 * Send-button callback that forwards the shared scope, input text and room id states to
 * sendSupportMessage, the same call SupportKeyboardSend makes.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class SupportSendClick(
    private val scope: CoroutineScope,
    private val input: MutableState<String>,
    private val roomId: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        sendSupportMessage(scope, input, roomId)
    }
}
