/*
 * Asks the server for a new set of cards for one game on the given coroutine scope. On success it
 * replaces the available cards and the remaining-generation count, and clears the selection. An
 * error response sets a message in the shared error state, and a thrown exception sets a
 * connection message. Calls stop at once when no generations remain or a purchase is running.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import br.com.quaviro.app.api.CardDto
import br.com.quaviro.app.api.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class GenerateCardsAction(
    private val scope: CoroutineScope,
    private val genRemaining: MutableState<Int>,
    private val buyError: MutableState<String?>,
    private val buying: MutableState<Boolean>,
    private val gameId: String,
    private val selected: SnapshotStateList<String>,
    private val availableCards: MutableState<List<CardDto>>,
) : () -> Unit {
    override fun invoke() {
        if (genRemaining.value <= 0) {
            buyError.value = "Você já gerou novas cartelas 5 vezes."
            return
        }
        if (buying.value) {

            return
        }
        buyError.value = null
        scope.launch {
            runCatching {
                val resp = RetrofitClient.api.regenerate(gameId)
                if (resp.isSuccessful) {
                    val body = resp.body()!!
                    availableCards.value = body.cards
                    genRemaining.value = body.gen_remaining
                    // Selected ids refer to the replaced cards, so they are dropped.
                    selected.clear()
                } else {
                    // Too many requests: no generations left
                    if (resp.code() == 429) genRemaining.value = 0

                    val errorText = resp.errorBody()?.string()
                    // The server's "error" field is used when the body parses as JSON. For
                    // example, {"error":""} is blank, becomes null and falls back to the default
                    // text.
                    buyError.value = try {
                        JSONObject(errorText.orEmpty())
                            .optString("error").ifBlank { null }
                    } catch (_: Exception) { null }
                        ?: "Não foi possível gerar novas cartelas."
                }
            }.onFailure {
                buyError.value = "Falha de conexão. Tente de novo."
            }
        }
    }
}
