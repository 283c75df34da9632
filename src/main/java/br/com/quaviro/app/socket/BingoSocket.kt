/*
 * Keeps one Socket.IO connection to the bingo namespace and republishes its server events as
 * BingoEvent values on a shared flow. connect needs a stored token, replaces any earlier socket
 * and registers listeners before connecting, while joinRoom and leaveRoom only reach the server
 * while a socket object exists.
 */
package br.com.quaviro.app.socket

import br.com.quaviro.app.BuildConfig
import br.com.quaviro.app.data.AuthManager
import io.socket.client.IO
import io.socket.client.Socket
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

/**
 * Cliente em tempo real do namespace /bingo.
 * Eventos server->client: game.created, selling.closed, ball.drawn, prize.won, game.finished.
 */
object BingoSocket {
    private var socket: Socket? = null

    /**
     * With no replay, events emitted while nobody collects are not kept; when the 64-slot buffer
     * is full because collectors lag, tryEmit returns false and the event is dropped.
     */
    private val _events = MutableSharedFlow<BingoEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<BingoEvent> = _events

    fun connect() {
        if (socket?.connected() == true) return
        // Without a token nothing is opened and any existing socket is left as it is.
        val token = AuthManager.token ?: return
        val opts = IO.Options().apply {
            transports = arrayOf("websocket", "polling")
            auth = mapOf("token" to token)
            forceNew = false
        }
        // A base ending in a slash gives a path ending in bingo rather than a double slash before
        // it.
        val base = BuildConfig.API_BASE_URL.removeSuffix("/")
        // One still connecting or reconnecting is closed first, so only one socket gets events.
        disconnect()
        socket = IO.socket("$base/bingo", opts).also { s ->
            attachListeners(s)
            s.connect()
        }
    }

    private fun attachListeners(s: Socket) {
        // Each listed event is forwarded with its name as the type; a missing or non-object first
        // argument becomes an empty JSONObject payload.
        listOf("game.created", "selling.closed", "ball.drawn", "prize.won", "game.finished")
            .forEach { ev ->
                s.on(ev) { args ->
                    val json = (args.firstOrNull() as? JSONObject) ?: JSONObject()
                    _events.tryEmit(BingoEvent(ev, json))
                }
            }
    }

    fun joinRoom(roomId: String) {
        socket?.emit("room:join", roomId)
    }

    fun leaveRoom(roomId: String) {
        socket?.emit("room:leave", roomId)
    }

    fun disconnect() {
        socket?.disconnect()
        // Clearing the field makes joinRoom and leaveRoom no-ops until connect runs again.
        socket = null
    }
}
