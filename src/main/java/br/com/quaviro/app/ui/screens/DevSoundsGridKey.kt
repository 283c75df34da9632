/*
 * Applies an item-based key lambda to items[i], so the grid can ask for keys by index.
 */
package br.com.quaviro.app.ui.screens

class DevSoundsGridKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = key(items[i])
}
