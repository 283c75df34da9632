/*
 * Leaves the given socket room when the disposable effect returning this object is disposed.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import br.com.quaviro.app.socket.BingoSocket

class LeaveRoomOnDispose(private val roomId: String) : DisposableEffectResult {
    override fun dispose() {
        BingoSocket.leaveRoom(roomId)
    }
}
