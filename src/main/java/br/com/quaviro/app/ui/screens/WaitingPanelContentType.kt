/*
 * Maps an index to the content type the wrapped function gives for that item.
 */
package br.com.quaviro.app.ui.screens

internal class WaitingPanelContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
