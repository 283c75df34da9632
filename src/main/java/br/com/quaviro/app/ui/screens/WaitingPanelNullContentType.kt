package br.com.quaviro.app.ui.screens

internal object WaitingPanelNullContentType : (Any?) -> Any? {
    /**
     * Null for every item, so all waiting cards share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
