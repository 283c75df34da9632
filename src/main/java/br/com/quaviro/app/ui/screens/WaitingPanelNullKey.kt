package br.com.quaviro.app.ui.screens

internal object WaitingPanelNullKey : (Any?) -> Any? {
    /**
     * Null key for every item lets the grid use position-based keys.
     */
    override fun invoke(item: Any?): Any? = null
}
