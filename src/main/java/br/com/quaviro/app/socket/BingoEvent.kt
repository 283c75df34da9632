/*
 * Pairs a bingo server event name with its JSON payload.
 */
package br.com.quaviro.app.socket

import org.json.JSONObject

data class BingoEvent(
    val type: String,
    val payload: JSONObject
)
