package br.com.quaviro.app.ui.screens

/**
 * Does nothing when invoked, for callers that need a callback but no action.
 */
private object ExportDialogEmpty : () -> Unit {
    override fun invoke() {
    }
}
