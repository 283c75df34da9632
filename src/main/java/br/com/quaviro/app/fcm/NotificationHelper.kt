/*
 * Holds the id of the app's notification channel and creates that channel.
 */
package br.com.quaviro.app.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

object NotificationHelper {
    /**
     * Any notification meant for this channel must be built with this same id string.
     */
    const val CHANNEL_ID = "bingo_default"

    /** Cria o canal de notificações do app (idempotente). */
    fun ensureChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)
        // nm is null-checked, so if the service is missing no channel is created.
        nm?.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Bingou Já", NotificationManager.IMPORTANCE_DEFAULT))
    }
}
