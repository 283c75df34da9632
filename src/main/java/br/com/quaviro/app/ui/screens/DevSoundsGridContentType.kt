/*
 * Adapts an item-based contentType lambda to grid indexes by looking up items[i] first.
 */
package br.com.quaviro.app.ui.screens

class DevSoundsGridContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
