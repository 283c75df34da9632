/*
 * A no-argument callback whose invocation does nothing at all.
 */
package br.com.quaviro.app.ui.screens

internal object ExportDialogEmpty : () -> Unit {
    override fun invoke() {
    }
}
