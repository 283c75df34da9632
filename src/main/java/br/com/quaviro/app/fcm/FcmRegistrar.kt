/*
 * Sends this device's push token to the server in the background, but only while a session exists.
 */
package br.com.quaviro.app.fcm

import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.data.AuthManager
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Envia o token de push ao servidor quando há sessão. */
object FcmRegistrar {
    fun ensureRegistered() {
        // Returns at once when AuthManager has no token, so nothing is fetched or sent.
        if (!AuthManager.isLogged()) return
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                // Tasks.await blocks its thread, which is why this runs on Dispatchers.IO.
                // runCatching drops any failure in fetching or sending the token, so the caller
                // never hears about it.
                val token = Tasks.await(FirebaseMessaging.getInstance().token)
                RetrofitClient.api.registerFcm(mapOf("token" to token))
            }
        }
    }
}
