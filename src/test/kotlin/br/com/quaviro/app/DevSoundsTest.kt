/*
 * Drives the hidden developer screen with Robolectric and Compose. Each test signs a fresh user in
 * at the StandIn server, launches the app and reaches the screen through openDevSounds. The audio
 * test reads where each cut starts from the shadow media player's pending seek, then checks that a
 * nudge reaches both the label and the export text. The ball test draws five numbers, then checks
 * the history order and the clear action.
 */
package br.com.quaviro.app

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import br.com.quaviro.app.ui.BingoVoice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Dev sounds (play a cut, move it, export) and the dev test ball. */
@RunWith(RobolectricTestRunner::class)
class DevSoundsTest {
    @get:Rule
    val rule = appComposeRule()

    /** Other tests get no leftover shadow player. */
    @After
    fun releaseVoice() = BingoVoice.release()

    /** Profile's version line, tapped seven times, opens the hidden screen. */
    private fun openDevSounds() {
        // The version text lives on the Profile tab, so the tab is opened first.
        rule.tapText("Perfil")
        // A substring match is used because the shown version text carries a prefix before the
        // version name.
        repeat(7) { rule.tapText(BuildConfig.VERSION_NAME, substring = true) }
        // Waiting for the export button confirms that the seventh tap switched screens before
        // callers touch anything there.
        rule.waitForText("Exportar")
    }

    @Test
    fun selectingPlaysItsCutAndMovingItsStartShowsInTheExport() {
        // The shadow player knows the placeholder audio (1 s); seeks stay pending, so each play's
        // start can be read.
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // Duration 1000 ms and a preparation delay of 0, so preparing completes at once for this
        // resource URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${ctx.packageName}/${R.raw.game_sounds_pt}"), ShadowMediaPlayer.MediaInfo(1000, 0))
        var player: ShadowMediaPlayer? = null
        // The listener keeps only the most recently created shadow, so the asserts read the player
        // the latest play made.
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.seekDelay = -1; player = shadow }
        // The release comes after the listener is set, so `player` is non-null below only if a
        // player is created after this point.
        BingoVoice.release()
        // signedInUser also saves the session, so launch passes the gate straight to the shell.
        StandIn.signedInUser()
        StandIn.launchApp().use {
            openDevSounds()
            // Tapping label 7 plays its cut; the pending seek holds that cut's start in ms.
            rule.onNodeWithText("7").performClick()
            assertEquals(11419, player!!.pendingSeek)
            // The first +100 nudges the start: 11419 + 100 = 11519, and the cut is replayed from
            // there.
            rule.onAllNodesWithText("+100").onFirst().performClick()
            assertEquals(11519, player!!.pendingSeek)
            rule.onNodeWithText("Rótulo 7: 11519 > 13528 ms").assertExists()
            rule.onNodeWithText("Exportar").performClick()
            // The export lists label 7 on a line of its own, in the form `label = start > end`.
            rule.onNodeWithText("\n7 = 11519 > 13528\n", substring = true).assertExists()
        }
    }

    @Test
    fun testBallDrawsDistinctNumbersNewestFirstAndClears() {
        StandIn.signedInUser()
        StandIn.launchApp().use {
            openDevSounds()
            // Opens the test ball screen, which starts empty.
            rule.onNodeWithText("🎱 Bolas").performClick()
            rule.waitForText("Toque em Sortear")
            val drawn = mutableListOf<Int>()
            repeat(5) {
                rule.onNodeWithText("🎲 Sortear bola").performClick()
                // The first number in layout order is the big ball, which is the one just drawn.
                drawn += numbersShown().first()
            }
            // The big ball, then the history row, then the palette.
            assertEquals(5, drawn.distinct().size)
            // Index 0 is the big ball again, so the five history entries sit at 1..5, newest
            // first; subList cuts off the palette after them.
            assertEquals(drawn.reversed(), numbersShown().subList(1, 6))
            rule.onNodeWithText("Sorteadas (5)").assertExists()
            rule.onNodeWithText("Limpar").performClick()
            rule.onNodeWithText("Toque em Sortear").assertExists()
            // A substring match covers the history header for any count.
            rule.onNodeWithText("Sorteadas", substring = true).assertDoesNotExist()
        }
    }

    /** The numbers on screen, in layout order. */
    private fun numbersShown() = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
        .mapNotNull { it.config[SemanticsProperties.Text].joinToString().toIntOrNull() }
}
