package br.com.quaviro.app.ui.screens

// Adaptador que define o contentType de cada item da lista lazy a partir do índice.
class ItemContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws, and a null content type is allowed.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
