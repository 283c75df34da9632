/*
 * Checks the main shell after sign-in: tab switching, the daily bonus, every link on Home and
 * Profile, logout, and the hidden developer entry. Each tab is recognized by one marker text: the
 * bonus button for Home and the terms link for Profile. opens taps a link, waits for the marker to
 * vanish, then presses Back through the activity's dispatcher and waits for the marker to return.
 * Each link must therefore lead to a screen that hides the tab and that Back leaves.
 */
package br.com.quaviro.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import br.com.quaviro.app.data.AuthManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Main shell tabs, Home (daily bonus, links) and Profile (links, logout, dev taps). */
@RunWith(RobolectricTestRunner::class)
class HomeProfileTest {
    @get:Rule
    val rule = appComposeRule()

    /**
     * Marker text used to tell that Home is showing.
     */
    private val home = "Resgatar bônus diário"
    /**
     * Marker text used to tell that Profile is showing.
     */
    private val profile = "Termos de uso"

    /** Clicks through the semantics action, so links below the fold need no scrolling. */
    private fun tap(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Waits up to 15 s until no node carries the text.
     */
    private fun gone(text: String) =
        rule.waitUntil(15_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    /** Taps a link, waits for the tab's content to leave, then goes Back to it. */
    private fun opens(app: ActivityScenario<MainActivity>, marker: String, link: String) {
        tap(link)
        gone(marker)
        // Back goes through the activity's dispatcher, as a system Back would.
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText(marker)
    }

    @Test
    fun barSwitchesAmongTheThreeTabs() {
        StandIn.signedInUser()
        StandIn.launchApp().use {
            rule.waitForText(home)
            rule.onNodeWithText("Salas").performClick()
            rule.waitForText("Salas de Bingo")
            rule.onNodeWithText("Perfil").performClick()
            rule.waitForText(profile)
            rule.onNodeWithText("Home").performClick()
            rule.waitForText(home)
            // The Home shortcut also leads to the lobby.
            tap("Ver salas")
            rule.waitForText("Salas de Bingo")
        }
    }

    @Test
    fun dailyBonusOnceRaisesPointsThenSaysAlreadyClaimed() {
        val (_, token) = StandIn.signedInUser()
        // Points are read from the server before launch, so the header text can be matched
        // exactly.
        val before = StandIn.call("GET", "api/auth/me", token = token).second.getLong("points_balance")
        StandIn.launchApp().use {
            rule.waitForText("$before pts")
            tap(home)
            rule.waitForText("Bônus resgatado! 🎁")
            val after = StandIn.call("GET", "api/auth/me", token = token).second.getLong("points_balance")
            // The bonus must raise points server side, not only on screen.
            assertTrue(after > before)
            rule.waitForText("$after pts")
            // A second claim is refused, and the shown balance stays at the new value.
            tap(home)
            rule.waitForText("Bônus já resgatado hoje.")
            rule.onNodeWithText("$after pts").assertExists()
        }
    }

    @Test
    fun everyLinkOnHomeAndProfileOpensARegisteredDestination() {
        StandIn.signedInUser()
        StandIn.launchApp().use { app ->
            rule.waitForText("R$ 0,00")
            listOf("R$ 0,00", "Sorteios", "Comprar pontos", "Loja", "Meus ganhos").forEach { opens(app, home, it) }
            rule.onNodeWithText("Perfil").performClick()
            rule.waitForText(profile)
            // On Profile the logout button is the marker; the terms link is opened last, since it
            // is also the tab's marker.
            listOf("Carteira", "Meus ganhos", "Loja", "Suporte", profile).forEach { opens(app, "Sair", it) }
        }
    }

    @Test
    fun logoutReachesLoginAndBackDoesNotReturn() {
        StandIn.signedInUser()
        StandIn.launchApp().use { app ->
            rule.waitForText(home)
            rule.onNodeWithText("Perfil").performClick()
            tap("Sair")
            rule.waitForText("Entrar")
            // Logout must clear the stored session, not only change screens.
            assertFalse(AuthManager.isLogged())
            var finishing = false
            // Back from login must finish the activity, so the shell does not lie under it.
            app.onActivity { it.onBackPressedDispatcher.onBackPressed(); finishing = it.isFinishing }
            assertTrue(finishing)
        }
    }

    @Test
    fun sevenTapsOnTheVersionOpenDevSounds() {
        StandIn.signedInUser()
        StandIn.launchApp().use {
            rule.waitForText(home)
            rule.onNodeWithText("Perfil").performClick()
            val version = "Versão ${BuildConfig.VERSION_NAME}"
            rule.waitForText(version)
            // Six taps leave Profile in place; only the seventh opens the developer screen.
            repeat(6) { tap(version) }
            rule.onNodeWithText(profile).assertExists()
            tap(version)
            gone(profile)
        }
    }
}
