/*
 * Runs one purchase request at a time. The buying flag blocks re-entry until the launched
 * coroutine finishes. buyError is cleared on start and set from the server's message or a generic
 * text on failure.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import br.com.quaviro.app.api.CardDto
import br.com.quaviro.app.api.PurchaseRequest
import br.com.quaviro.app.api.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// Compra as cartelas selecionadas e as move das disponíveis para as do jogador.
class BuyCardsAction(
    private val selected: SnapshotStateList<String>,
    private val scope: CoroutineScope,
    private val buying: MutableState<Boolean>,
    private val buyError: MutableState<String?>,
    private val gameId: String,
    private val myCards: MutableState<List<CardDto>>,
    private val availableCards: MutableState<List<CardDto>>,
) : () -> Unit {
    override fun invoke() {
        // An empty selection or a purchase already in flight makes the call a no-op.
        if (selected.isNotEmpty() && !buying.value) {
            buying.value = true
            buyError.value = null
            scope.launch {
                try {
                    // toList sends a snapshot of the current selection.
                    val res = RetrofitClient.api.purchase(PurchaseRequest(gameId, selected.toList()))
                    if (res.isSuccessful) {
                        myCards.value = myCards.value + res.body()!!.cards
                        // Must run before selected.clear(); otherwise no purchased card would be
                        // filtered out.
                        availableCards.value = availableCards.value.filter { !selected.contains(it.id) }
                        selected.clear()
                    } else {
                        val errBody = res.errorBody()?.string()
                        // Uses the server's error field when the body is JSON with a non-blank
                        // error. Otherwise msg is null and the generic message below applies.
                        val msg = try {
                            val parsed = JSONObject(errBody.orEmpty()).optString("error")
                            parsed.ifBlank { null }
                        } catch (_: Exception) {
                            null
                        }
                        buyError.value = msg ?: "Não foi possível comprar."
                    }
                } catch (_: Throwable) {
                    buyError.value = "Falha de conexão. Tente de novo."
                }
                // Reached after success, HTTP error and caught exceptions alike, so buying is
                // reset on each of these paths.
                buying.value = false
            }
        }
    }
}
