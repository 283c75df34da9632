/*
 * Holds a chat room's id; username defaults to empty and status to "open" when omitted.
 */
package br.com.quaviro.app.api

data class ChatRoom(val id: String, val username: String = "", val status: String = "open")
