/*
 * Wraps exactly one ChatRoom under the room property, with no default.
 */
package br.com.quaviro.app.api

data class ChatRoomResponse(val room: ChatRoom)
