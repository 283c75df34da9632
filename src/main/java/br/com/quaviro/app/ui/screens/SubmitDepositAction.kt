/*
 * Validates the entered amount, then requests a Pix charge from the backend inside the given
 * scope. On success it fills the code, amount, charge id and countdown; on any failure it shows
 * one retry message.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import br.com.quaviro.app.api.DepositRequest
import br.com.quaviro.app.api.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubmitDepositAction(
  private val scope: CoroutineScope,
  private val amount: MutableState<String>,
  private val error: MutableState<String?>,
  private val loading: MutableState<Boolean>,
  private val brCode: MutableState<String?>,
  private val amountCents: MutableState<Long?>,
  private val activeId: MutableState<String?>,
  private val secondsLeft: MutableState<Int>,
) : Function0<Unit> {
  override fun invoke() {
    val cents = centsOf(amount.value)
    // Amounts under 2500 cents (R$ 25,00) stop here with an error and make no network call; for
    // example, 2499 is rejected.
    if (cents < 2500L) {
      error.value = "Valor mínimo de R$ 25,00"
      return
    }

    loading.value = true
    error.value = null
    scope.launch {
      // runCatching turns a thrown network error into null, so it reaches the same else branch as
      // an HTTP failure or a missing br_code.
      val r = runCatching { RetrofitClient.api.createDeposit(DepositRequest(cents)) }.getOrNull()
      loading.value = false
      val body = r?.body()
      if (r != null && r.isSuccessful && body?.br_code != null) {
        brCode.value = body.br_code
        amountCents.value = body.amount_cents
        activeId.value = body.charge_id
        // Pix charge countdown, in seconds
        secondsLeft.value = 1080
      } else {
        error.value = "Não foi possível gerar o Pix agora. Tente de novo."
      }
    }
  }
}
