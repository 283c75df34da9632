/*
 * Performs a product redemption as a no-argument callback. It sets the busy flag and calls the
 * redeem endpoint in a coroutine. On success it takes the returned balance and shows a success
 * toast, otherwise it shows a failure toast. In both cases it then closes the confirmation and
 * clears the busy flag.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import br.com.quaviro.app.api.RedeemRequest
import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.StoreProductDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class RedeemAction(
    private val product: StoreProductDto,
    private val scope: CoroutineScope,
    private val workingState: MutableState<Boolean>,
    private val balanceState: MutableState<Long>,
    private val toastState: MutableState<String?>,
    private val confirmState: MutableState<StoreProductDto?>,
) : () -> Unit {
    override fun invoke() {
        doRedeem(scope, workingState, balanceState, toastState, confirmState, product)
    }
}

// O mesmo resgate do StoreScreen, sobre os estados compartilhados.
private fun doRedeem(
    scope: CoroutineScope,
    workingState: MutableState<Boolean>,
    balanceState: MutableState<Long>,
    toastState: MutableState<String?>,
    confirmState: MutableState<StoreProductDto?>,
    p: StoreProductDto,
) {
    // Set before the launch, so DismissConfirmAction ignores dismiss attempts while the request
    // runs.
    workingState.value = true
    scope.launch {
        // A thrown exception becomes null, so a network failure reaches the same failure toast as
        // an unsuccessful response.
        val r = runCatching { RetrofitClient.api.redeem(RedeemRequest(p.id)) }.getOrNull()
        // If the body or balance_after is null, the current balance is kept.
        if (r?.isSuccessful == true) { balanceState.value = r.body()?.balance_after ?: balanceState.value; toastState.value = "✅ Resgate feito! Veja o código em Meus resgates." }
        else toastState.value = "Não foi possível resgatar (saldo?)."
        // Runs on both paths, so the dialog always closes and the busy flag is released.
        confirmState.value = null; workingState.value = false
    }
}
