package br.com.quaviro.app.ui.screens

// contentType padrão dos itens da lista: sempre null.
object NullContentType : (Any?) -> Any? {
    /**
     * Null for every item leaves all items in one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
