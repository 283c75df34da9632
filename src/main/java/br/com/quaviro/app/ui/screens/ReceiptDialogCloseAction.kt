/*
 * Wraps a close callback as a function object that forwards each call.
 */
package br.com.quaviro.app.ui.screens

private class ReceiptDialogCloseAction(
    private val onClose: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onClose()
    }
}
