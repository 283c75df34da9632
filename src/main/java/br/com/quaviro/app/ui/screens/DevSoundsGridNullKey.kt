package br.com.quaviro.app.ui.screens

object DevSoundsGridNullKey : Function1<Any?, Void?> {
    /**
     * Null for every item, so the grid falls back to position-based keys.
     */
    override fun invoke(p1: Any?): Void? = null
}
