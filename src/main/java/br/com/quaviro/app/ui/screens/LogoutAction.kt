package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

import br.com.quaviro.app.data.AuthManager
import br.com.quaviro.app.socket.BingoSocket

/**
 * The socket is disconnected before auth is cleared, and navigation to login comes last.
 */
internal class LogoutAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        BingoSocket.disconnect()
        AuthManager.clear()
        // Clear the whole back stack so the user cannot navigate back after logging out
        nav.navigate("login") { popUpTo(0) }
    }
}
