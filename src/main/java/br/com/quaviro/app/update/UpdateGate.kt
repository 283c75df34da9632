/*
 * A Compose gate that asks AppUpdater once for a newer version and shows nothing until one is
 * returned. Its remembered state holds the pending version, a downloading flag, a 0..1 progress
 * fraction and an optional error message. Confirming starts a coroutine in the composable's scope.
 * That coroutine downloads the APK, feeds progress back into state, and then either hands the file
 * to AppUpdater.install or sets an error. While a download runs, or when the version is mandatory,
 * the dialog cannot be dismissed.
 */
package br.com.quaviro.app.update

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.quaviro.app.api.AppVersionDto
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.rose
import br.com.quaviro.app.ui.theme.surfaceDark
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary
import kotlinx.coroutines.launch

/**
 * Mostra um diálogo quando há uma versão mais nova disponível.
 * Ao confirmar, baixa o APK e abre o instalador.
 */
@Composable
fun UpdateGate() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var info by remember { mutableStateOf<AppVersionDto?>(null) }
    var downloading by remember { mutableStateOf(false) }
    var progress by remember { mutableStateOf(0f) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, this runs once per entry into composition. A null result keeps info null, so
    // no dialog appears.
    LaunchedEffect(Unit) { info = AppUpdater.latestIfNewer() }

    // While info is null the function returns before building the dialog. Clearing info is also
    // how dismissal hides it.
    val pending = info ?: return
    val forced = pending.mandatory

    // Back presses and outside taps only clear info when the update is optional and no download is
    // running. Otherwise the request is ignored.
    AlertDialog(
        onDismissRequest = { if (!forced && !downloading) info = null },
        containerColor = surfaceDark,
        title = {
            Text(
                if (forced) "Atualização obrigatória" else "Nova atualização disponível 🎉",
                style = TextStyle(color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold),
            )
        },
        text = {
            Column {
                Text(
                    "Versão ${pending.version_name}",
                    style = TextStyle(color = brandPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold),
                )
                // The changelog may be null; a blank value skips its spacer as well.
                if (!pending.changelog.isNullOrBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(pending.changelog, style = TextStyle(color = textSecondary, fontSize = 14.sp))
                }
                if (downloading) {
                    Spacer(Modifier.height(16.dp))
                    LinearProgressIndicator(
                        progress = { progress },
                        modifier = Modifier.fillMaxWidth(),
                        color = emerald, trackColor = cardDark,
                    )
                    Spacer(Modifier.height(6.dp))
                    // The fraction is truncated by toInt, so a progress of 0.375 shows 37%.
                    Text(
                        "Baixando… ${(progress * 100).toInt()}%",
                        style = TextStyle(color = textMuted, fontSize = 12.sp),
                    )
                }
                error?.let {
                    Spacer(Modifier.height(10.dp))
                    Text(it, style = TextStyle(color = rose, fontSize = 13.sp))
                }
            }
        },
        confirmButton = {
            if (!downloading) {
                // Clearing the error and resetting progress before launching lets a retry after a
                // failure start cleanly from 0%.
                TextButton(onClick = {
                    error = null; downloading = true; progress = 0f
                    scope.launch {
                        // A null apk signals a failed download, and the callback updates the
                        // progress shown above.
                        val apk = AppUpdater.download(context, pending.apk_url) { progress = it }
                        // Resetting the flag first brings the confirm button back, so the user can
                        // retry after an error.
                        downloading = false
                        if (apk != null) AppUpdater.install(context, apk)
                        else error = "Falha ao baixar. Verifique sua conexão e tente de novo."
                    }
                }) { Text("Atualizar agora", color = emerald, fontWeight = FontWeight.Bold) }
            }
        },
        dismissButton = {
            if (!forced && !downloading) {
                // Clearing info hides the dialog through the early return. The effect does not run
                // again while this composable stays in composition.
                TextButton(onClick = { info = null }) { Text("Depois", color = textSecondary) }
            }
        },
    )
}
