package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import br.com.quaviro.app.api.StoreProductDto

/**
 * Setting confirmState to null is what closes the confirm dialog.
 */
private class DismissConfirmAction(
    private val workingState: MutableState<Boolean>,
    private val confirmState: MutableState<StoreProductDto?>,
) : () -> Unit {
    override fun invoke() {
        // O diálogo só fecha quando nenhum resgate está em andamento.
        if (!workingState.value) confirmState.value = null
    }
}
