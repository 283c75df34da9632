/*
 * Maps a lazy-list index to its item's key through the supplied key function.
 */
package br.com.quaviro.app.ui.screens

class ItemKeyAdapter(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
