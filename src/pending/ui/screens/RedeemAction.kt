package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import br.com.quaviro.app.api.StoreProductDto
import kotlinx.coroutines.CoroutineScope

/**
 * Binds one product to doRedeem so the dialog gets a callback with no arguments. All state is
 * shared with the screen.
 */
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
