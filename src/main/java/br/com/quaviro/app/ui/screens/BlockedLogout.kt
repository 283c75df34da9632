/*
 * Logs out a blocked user. It disconnects the socket, clears stored auth, and then opens login
 * after popping the back stack to destination ID 0.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

import br.com.quaviro.app.data.AuthManager
import br.com.quaviro.app.socket.BingoSocket

private class BlockedLogout(
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        BingoSocket.disconnect()
        AuthManager.clear()
        nav.navigate("login") {
            popUpTo(0)
        }
    }
}
