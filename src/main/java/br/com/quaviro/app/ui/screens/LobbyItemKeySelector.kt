package br.com.quaviro.app.ui.screens

/** Key da lista de salas a partir do índice. */
private class LobbyItemKeySelector(
    private val gameKey: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * The key comes from the item at index, not from the index itself.
     */
    override fun invoke(index: Int): Any? =
        gameKey(items[index])
}
