package br.com.quaviro.app

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The update gate (newer version dialog, download with progress, installer). The gate
 * shows on any screen, so these tests start signed out.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateGateTest {
    // The default (unconfined) dispatcher: on a queued test dispatcher the gate's coroutine stays
    // on the main thread even inside withContext(IO), so the download would block it and its
    // progress could never show. Signed out, no screen navigates from an OkHttp thread.
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun publish(code: Int, mandatory: Boolean = false) =
        StandIn.call("POST", "stub/app/version", JSONObject().put("version_code", code).put("version_name", "1.6.0").put("mandatory", mandatory))

    @After
    fun unpublish() { StandIn.call("POST", "stub/app/version", JSONObject()) }

    @Test
    fun noNewerVersionShowsNoDialog() {
        publish(BuildConfig.VERSION_CODE)
        StandIn.launchApp().use {
            rule.waitForText("Pular")
            rule.onNodeWithText("Pular").performClick()
            rule.waitForText("Entrar")
            rule.onNodeWithText("Versão 1.6.0").assertDoesNotExist()
        }
    }

    @Test
    fun newerVersionCanBeLeftForLater() {
        publish(BuildConfig.VERSION_CODE + 1)
        StandIn.launchApp().use {
            rule.waitForText("Nova atualização disponível 🎉")
            rule.onNodeWithText("Depois").performClick()
            rule.onNodeWithText("Versão 1.6.0").assertDoesNotExist()
        }
    }

    @Test
    fun updateNowShowsProgressAndStartsTheInstallerOnTheDownload() {
        publish(BuildConfig.VERSION_CODE + 1)
        StandIn.launchApp().use {
            rule.waitForText("Atualizar agora")
            rule.onNodeWithText("Atualizar agora").performClick()
            rule.waitForText("Baixando… 50%")
            val app = ApplicationProvider.getApplicationContext<Application>()
            var started: Intent? = null
            // The notification permission request comes first; the installer's view follows.
            rule.waitUntil(15_000) { started = shadowOf(app).nextStartedActivity; started?.action == Intent.ACTION_VIEW }
            assertEquals("application/vnd.android.package-archive", started!!.type)
            assertTrue(started!!.data.toString().startsWith("content://br.com.quaviro.app.fileprovider/"))
            assertEquals(32 * 1024L, app.cacheDir.resolve("update.apk").length())
        }
    }

    @Test
    fun mandatoryCannotBeDismissedAndAFailedDownloadShowsTheError() {
        publish(BuildConfig.VERSION_CODE + 1, mandatory = true)
        StandIn.launchApp().use {
            rule.waitForText("Atualização obrigatória")
            rule.onNodeWithText("Depois").assertDoesNotExist()
            Espresso.pressBack()
            rule.onNodeWithText("Atualização obrigatória").assertExists()
            // The version is withdrawn while the dialog is open: its APK is no longer served.
            unpublish()
            rule.onNodeWithText("Atualizar agora").performClick()
            rule.waitForText("Falha ao baixar. Verifique sua conexão e tente de novo.")
        }
    }
}
