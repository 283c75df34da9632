package br.com.quaviro.app.ui.screens

object DevSoundsGridNullContentType : Function1<Any?, Any?> {
    /**
     * Null for every item, so all label chips share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
