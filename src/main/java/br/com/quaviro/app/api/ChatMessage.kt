package br.com.quaviro.app.api

/** Mensagem do chat da sala. */
data class ChatMessage(
    val id: Int = 0,
    val room_id: String = "",
    val sender_type: String = "",
    val sender_name: String = "",
    val message: String? = null,
    val image_url: String? = null,
    val created_at: String = "",
)
