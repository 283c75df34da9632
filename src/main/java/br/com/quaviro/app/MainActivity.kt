package br.com.quaviro.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import br.com.quaviro.app.data.AuthManager
import br.com.quaviro.app.fcm.FcmRegistrar
import br.com.quaviro.app.fcm.NotificationHelper
import br.com.quaviro.app.ui.BingoVoice
import br.com.quaviro.app.ui.theme.AppTheme
import br.com.quaviro.app.update.UpdateGate

class MainActivity : ComponentActivity() {

    /**
     * Registered as a property so it exists before the activity starts, as the result API
     * requires; the result is ignored, so a denial only means no notifications appear.
     */
    private val notifPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { /* noop */ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bootstrap: auth + voices + notification channel + permissão de notificação
        AuthManager.init(applicationContext)
        BingoVoice.init(applicationContext)
        NotificationHelper.ensureChannel(applicationContext)
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that nothing is
        // requested.
        if (android.os.Build.VERSION.SDK_INT >= 33 &&
            androidx.core.content.ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.POST_NOTIFICATIONS
            ) != android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            notifPermission.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
        FcmRegistrar.ensureRegistered()
        setContent {
            AppTheme {
                AppNav()
                // Checagem de update só fora do build PLAY_SAFE.
                if (!BuildConfig.PLAY_SAFE) {
                    UpdateGate()
                }
            }
        }
    }
}
