/*
 * Maps an index to the key panelKey derives from that item.
 */
package br.com.quaviro.app.ui.screens

internal class WaitingPanelKeySelector(
    private val panelKey: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        panelKey(items[index])
}
