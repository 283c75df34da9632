/*
 * Request body pairing a room id with the chat message text to send.
 */
package br.com.quaviro.app.api

data class SendMessageRequest(
    val roomId: String,
    val message: String,
)
