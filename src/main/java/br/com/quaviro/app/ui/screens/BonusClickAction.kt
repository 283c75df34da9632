/*
 * Claims the daily bonus when invoked: it sets the loading flag and clears the old message, then
 * in a coroutine calls the API, picks a message, reloads the user and clears the flag.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState

import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.UserDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BonusClickAction(
    private val scope: CoroutineScope,
    private val loadingBonus: MutableState<Boolean>,
    private val bonusMsg: MutableState<String?>,
    private val me: MutableState<UserDto?>,
) : () -> Unit {
    override fun invoke() {
        loadingBonus.value = true
        bonusMsg.value = null
        scope.launch {
            // A thrown error shows the same already-claimed message as an unsuccessful response.
            runCatching { RetrofitClient.api.claimDailyBonus() }.fold(
                onSuccess = { bonusMsg.value = if (it.isSuccessful) "Bônus resgatado! 🎁" else "Bônus já resgatado hoje." },
                onFailure = { bonusMsg.value = "Bônus já resgatado hoje." },
            )
            // A failed reload sets the user to null.
            me.value = runCatching { RetrofitClient.api.me().body() }.getOrNull()
            loadingBonus.value = false
        }
    }
}
