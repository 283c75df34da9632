/*
 * Dismisses the shown win by setting the shared active-win state to null.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import br.com.quaviro.app.api.WinDto

internal class ClearActiveWinAction(
    private val activeWin: MutableState<WinDto?>,
) : () -> Unit {
    override fun invoke() {
        activeWin.value = null
    }
}
