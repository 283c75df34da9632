/*
 * Drives the support chat through the app's UI under Robolectric, while the test changes the chat
 * itself through StandIn.call on stub endpoints and checks what the screen shows. Each test signs
 * a user in with StandIn.signedInUser and launches the app inside use, so the app is closed when
 * the test ends. It then enters the chat with openSupport. The email returned by signedInUser
 * sends each stub call to that user's room.
 */
package br.com.quaviro.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Support chat. */
@RunWith(RobolectricTestRunner::class)
class SupportTest {
    @get:Rule
    val rule = appComposeRule()

    /**
     * Placeholder text shown while the room has no messages. The tests check that it disappears
     * after a send and comes back in the new room that opens after a close.
     */
    private val empty = "Envie uma mensagem e nossa equipe responde por aqui."

    /** From the main shell to the support chat, its stream connected. */
    private fun openSupport() {
        rule.tapText("Perfil")
        rule.tapText("Suporte")
        // Waiting for "Online" means the stream is connected before any stub call is made, so the
        // events those calls send reach the open screen.
        rule.waitForText("Online")
    }

    @Test
    fun sentMessageShowsOnceAndClearsTheField() {
        StandIn.signedInUser()
        StandIn.launchApp().use {
            openSupport()
            rule.waitForText(empty)
            rule.onNode(hasSetTextAction()).performTextInput("Preciso de ajuda")
            rule.onNodeWithContentDescription("enviar").performClick()
            rule.waitForText("Preciso de ajuda")
            // Exactly one node must match, so a sent message that is shown twice fails the test.
            rule.onAllNodesWithText("Preciso de ajuda").assertCountEquals(1)
            rule.onAllNodesWithText(empty).assertCountEquals(0)
        }
    }

    @Test
    fun adminTypingAndMessageArriveOverTheStream() {
        val (email, _) = StandIn.signedInUser()
        StandIn.launchApp().use {
            openSupport()
            StandIn.call("POST", "stub/chat/typing", JSONObject().put("email", email))
            rule.waitForText("Suporte está digitando…")
            StandIn.call("POST", "stub/chat/typing", JSONObject().put("email", email).put("typing", false))
            StandIn.call("POST", "stub/chat/message", JSONObject().put("email", email).put("message", "Olá! Como posso ajudar?"))
            rule.waitForText("Olá! Como posso ajudar?")
            // Typing was switched off before the message arrived, so the test waits up to 15
            // seconds for the indicator to go instead of asserting at once.
            rule.waitUntil(15_000) { rule.onAllNodes(hasText("Suporte está digitando…")).fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun closedRoomSaysSoStopsSendingAndTheNextVisitOpensANewOne() {
        val (email, _) = StandIn.signedInUser()
        StandIn.launchApp().use {
            openSupport()
            StandIn.call("POST", "stub/chat/message", JSONObject().put("email", email).put("message", "Resolvido!"))
            rule.waitForText("Resolvido!")
            StandIn.call("POST", "stub/chat/close", JSONObject().put("email", email))
            rule.waitForText("Atendimento encerrado.")
            // Once the room is closed, no text field remains, so nothing more can be sent.
            rule.onAllNodes(hasSetTextAction()).assertCountEquals(0)
            rule.onNodeWithContentDescription("Voltar").performClick()
            // Going back and entering again must give an empty room with exactly one input field.
            openSupport()
            rule.waitForText(empty)
            rule.onAllNodes(hasSetTextAction()).assertCountEquals(1)
        }
    }
}
