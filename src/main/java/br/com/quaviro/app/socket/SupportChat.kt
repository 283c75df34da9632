/*
 * Holds the server-sent event stream of one support-chat room and exposes its state as flows that
 * callers observe. connect opens an EventSource for a room through the shared OkHttp client, and
 * every stream reports to a single listener that updates messages, connected, adminTyping and
 * roomClosed. disconnect cancels the stream and resets all those flows and roomId, and connect
 * calls it before switching rooms. The listener clears the stored source only when the closing or
 * failing source is the current one.
 */
package br.com.quaviro.app.socket

import br.com.quaviro.app.BuildConfig
import br.com.quaviro.app.api.ChatMessage
import br.com.quaviro.app.data.AuthManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import java.util.concurrent.TimeUnit

/**
 * Chat de suporte "ao vivo":
 *  - abre SSE em /api/chat/stream,
 *  - trata eventos: history, message, typing, room_closed.
 */
object SupportChat {
    private val gson = Gson()
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        // SSE precisa de readTimeout zero pra manter-se aberto.
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()

    private var es: EventSource? = null

    /**
     * Filled wholesale by a history event and extended one message at a time by message events.
     */
    val messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val connected = MutableStateFlow(false)
    val adminTyping: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val roomClosed: MutableStateFlow<Boolean> = MutableStateFlow(false)
    var roomId: String? = null
        private set

    private fun base(): String {
        val raw = BuildConfig.API_BASE_URL
        // Adds a trailing slash only when missing, so the relative stream path is always appended
        // after a separator.
        return if (raw.endsWith("/")) raw else "$raw/"
    }

    fun connect(roomId: String) {
        // The same room with a stream already open or pending is a no-op; any other room first
        // tears down the old stream and clears its state.
        if (es != null && this.roomId == roomId) return
        disconnect()
        this.roomId = roomId
        roomClosed.value = false
        // For room r1 the URL ends in api/chat/stream?roomId=r1.
        val url = base() + "api/chat/stream?roomId=" + roomId
        val req = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer " + (AuthManager.token ?: ""))
            .build()
        es = EventSources.createFactory(client).newEventSource(req, listener)
    }

    fun disconnect() {
        es?.cancel()
        es = null
        connected.value = false
        adminTyping.value = false
        messages.value = emptyList()
        roomClosed.value = false
        roomId = null
    }

    private val listener: EventSourceListener = object : EventSourceListener() {
        override fun onOpen(eventSource: EventSource, response: Response) { connected.value = true }
        // A stream that ended is dropped, so connect opens a new one even for the same room.
        override fun onClosed(eventSource: EventSource) { connected.value = false; if (es === eventSource) es = null }
        // The identity check keeps a failure from an older, already replaced stream from clearing
        // the current one.
        override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
            connected.value = false
            if (es === eventSource) es = null
        }
        override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
            when (type) {
                "history" -> {
                    // A history event replaces the whole list rather than merging into it.
                    val list = gson.fromJson<List<ChatMessage>>(
                        data,
                        object : TypeToken<List<ChatMessage>>() {}.type
                    )
                    messages.value = list
                }
                "message" -> {
                    val msg = gson.fromJson(data, ChatMessage::class.java)
                    val cur = messages.value
                    // Skips a message whose id is already listed, so one that arrives both in
                    // history and as a message shows only once.
                    if (cur.none { it.id == msg.id }) messages.value = cur + msg
                }
                "typing" -> {
                    val obj = gson.fromJson(data, JsonObject::class.java)
                    // Only typing from the admin side is tracked; a missing typing field counts as
                    // not typing.
                    if (obj.get("who")?.asString == "admin") {
                        adminTyping.value = obj.get("typing")?.asBoolean ?: false
                    }
                }
                "room_closed" -> roomClosed.value = true
            }
        }
    }
}
