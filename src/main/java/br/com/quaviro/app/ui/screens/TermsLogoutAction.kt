/*
 * Logs out by disconnecting the socket and clearing auth, then opens login.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController
import br.com.quaviro.app.data.AuthManager
import br.com.quaviro.app.socket.BingoSocket

private class TermsLogoutAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        BingoSocket.disconnect()
        AuthManager.clear()
        // popUpTo(0) clears the whole back stack before opening login.
        nav.navigate("login") { popUpTo(0) }
    }
}
