/*
 * Exercises the lobby and room screens against the StandIn server on a fixed 400x1000 dp screen.
 * Money is set up server side: fundedOffer credits the user and reads the first two cards on offer
 * before launch, and buy then picks exactly those serials in the UI. Inside a launched app,
 * openLobby must come before enterRoom, which waits until enough matching room buttons exist.
 * Draws are forced through the stub start endpoint, either with a chosen ball order or without
 * one. The last test listens to BingoSocket events directly, with no UI.
 */
package br.com.quaviro.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import br.com.quaviro.app.socket.BingoSocket
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Lobby and game room (seeded money rooms: Sala Real, then Sala Noturna). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class GameRoomTest {
    @get:Rule
    val rule = appComposeRule()

    /**
     * The tab bar shows only after the gate, hence the first wait; Sala Real showing marks the
     * room list as loaded.
     */
    private fun openLobby() {
        rule.waitForText("Salas")
        rule.onNodeWithText("Salas").performClick()
        rule.waitForText("Sala Real")
    }

    /** Taps the index-th room button with this label. */
    private fun enterRoom(index: Int, button: String = "Comprar cartelas") {
        // The room list arrives from the server asynchronously, so the test waits for index + 1
        // buttons before indexing into the list.
        rule.waitUntil(15_000) { rule.onAllNodesWithText(button).fetchSemanticsNodes().size > index }
        rule.onAllNodesWithText(button)[index].performClick()
    }

    /** Funds the user and returns the first two cards the room offers them (before the app starts). */
    private fun fundedOffer(email: String, token: String, room: String): List<JSONObject> {
        // 1000 cents are credited; the purchase test later expects 500 left, so the two cards cost
        // 500 together.
        StandIn.call("POST", "stub/games/credit", JSONObject().put("email", email).put("cents", 1000))
        // The room's current game id keys the card offer.
        val game = StandIn.call("GET", "api/rooms/$room", token = token).second.getString("current_game_id")
        val offer = StandIn.call("GET", "api/cards/available/$game", token = token).second.getJSONArray("cards")
        // Only the first two offered cards are returned; buy taps both and expects a "Comprar 2"
        // button.
        return (0..1).map { offer.getJSONObject(it) }
    }

    /** Enters the index-th room for sale, picks these cards and buys them. */
    private fun buy(cards: List<JSONObject>, index: Int) {
        openLobby()
        enterRoom(index)
        // The offer was read before launch, so this waits until the screen lists the same first
        // serial.
        rule.waitForText("#" + cards[0].getString("serial"))
        cards.forEach { rule.onNodeWithText("#" + it.getString("serial")).performClick() }
        // A substring match is used because the button text also carries the price, as in "Comprar
        // 4 • R$ 10,00".
        rule.onNodeWithText("Comprar 2", substring = true).performClick()
        // The waiting panel with the count 2 confirms the purchase went through.
        rule.waitForText("Suas cartelas (2) — aguardando o sorteio")
    }

    @Test
    fun lobbyListsThisBuildsRoomsAndOpensDetails() {
        StandIn.signedInUser()
        StandIn.launchApp().use {
            openLobby()
            rule.onNodeWithText("Sala Noturna").assertExists()
            rule.onNodeWithText("Sala dos Pontos").assertDoesNotExist()
            rule.onAllNodesWithText("Detalhes")[0].performClick()
            rule.waitForText("Máx. cartelas por jogador")
            rule.onNodeWithText("R$ 2,50").assertExists()
        }
    }

    @Test
    fun twoPickedCardsAreBoughtAndWaitAsTheUsers() {
        val (email, token) = StandIn.signedInUser()
        val cards = fundedOffer(email, token, "sala-real")
        StandIn.launchApp().use {
            buy(cards, 0)
            // 1000 credited minus the two cards leaves 500 cents; the stub reads the balance by
            // e-mail without a token.
            assertEquals(500, StandIn.call("GET", "stub/users?email=$email").second.getInt("balance_cents"))
            // Only the waiting panel holds them now.
            cards.forEach { rule.onNodeWithText("#" + it.getString("serial")).assertExists() }
        }
    }

    @Test
    fun newCardsFiveTimesThenTheLimitAndARefusedPurchaseShowsTheServersError() {
        StandIn.signedInUser()
        StandIn.launchApp().use {
            openLobby()
            enterRoom(0)
            // Five generations, with the label counting down from Novas (5) to Novas (1); each tap
            // waits for the label to update first.
            for (left in 4 downTo 0) {
                rule.waitForText("Novas (${left + 1})")
                rule.onNodeWithText("Novas (${left + 1})").performClick()
            }
            rule.waitForText("Novas (0)")
            // A sixth tap at zero is refused with the limit message.
            rule.onNodeWithText("Novas (0)").performClick()
            rule.waitForText("Você já gerou novas cartelas 5 vezes.")
            rule.onNodeWithText("Selecionar 4").performClick()
            // Four cards at R$ 10,00 exceed the unfunded balance, so the server's refusal text
            // must appear.
            rule.onNodeWithText("Comprar 4 • R$ 10,00").performClick()
            rule.waitForText("Saldo insuficiente.")
        }
    }

    @Test
    fun drawnBallsShowAWinOpensTheOverlayOnceAndNotAgainOnReentry() {
        val (email, token) = StandIn.signedInUser()
        val cards = fundedOffer(email, token, "sala-noturna")
        val game = StandIn.call("GET", "api/rooms/sala-noturna", token = token).second.getString("current_game_id")
        StandIn.launchApp().use {
            // Index 1 is Sala Noturna, the second room with a "Comprar cartelas" button after Sala
            // Real.
            buy(cards, 1)
            val numbers = cards.map { it.getJSONArray("numbers") }
            // Each card's numbers are 3 rows of 5, so flattening gives 15 per card and 30 for
            // both.
            val mine = numbers.flatMap { rows -> (0 until 3).flatMap { r -> (0 until 5).map { rows.getJSONArray(r).getInt(it) } } }
            val row = mine.take(5)
            // These are the balls 1..90 minus all 30 card numbers, so no ball after the row
            // touches the user's cards.
            val others = (1..90).filter { it !in mine }
            // The first row of the first card, then numbers on neither card: 1L for this user only.
            StandIn.call("POST", "stub/games/$game/start", JSONObject().put("balls", JSONArray(row + others)))
            rule.waitForText("Ganhadores")
            // "Teste" is the display name newUser signs up with.
            rule.onNodeWithText("Teste").assertExists()
            rule.onNodeWithText("+20").assertExists()
            // Waits until a later ball shows, so the draw has moved past the win before the
            // overlay is closed.
            rule.waitUntil(15_000) { others.any { rule.onAllNodesWithText("$it").fetchSemanticsNodes().isNotEmpty() } }
            rule.onNodeWithText("1ª linha").assertExists()
            rule.onNodeWithText("Continuar").performClick()
            rule.onNodeWithContentDescription("Voltar").performClick()
            // "Acompanhar" marks a room in progress; index 0 counts only buttons with that label.
            enterRoom(0, "Acompanhar")
            rule.waitForText("🏆 1ª linha na bola 5: Teste")
            // The win stays in the history, but the overlay must not reopen on reentry.
            rule.onNodeWithText("1ª linha").assertDoesNotExist()
        }
    }

    @Test
    fun connectingAgainWhileTheSocketConnectsKeepsOneConnection() {
        val (_, token) = StandIn.signedInUser()
        // The points room, which this build does not list, so no other test plays it.
        val game = StandIn.call("GET", "api/rooms/sala-pontos", token = token).second.getString("current_game_id")
        val card = StandIn.call("GET", "api/cards/available/$game", token = token).second.getJSONArray("cards").getJSONObject(0)
        // One card is bought over the API, without the UI.
        StandIn.call("POST", "api/cards/purchase", JSONObject().put("gameId", game).put("cardIds", JSONArray().put(card.getString("id"))), token)
        BingoSocket.disconnect() // a socket that an earlier test's room left open
        // The second connect runs while the first is still connecting; a second socket would
        // deliver each ball twice.
        BingoSocket.connect(); BingoSocket.joinRoom("sala-pontos")
        BingoSocket.connect(); BingoSocket.joinRoom("sala-pontos")
        // Gives the connection and the joins time to settle before the draw starts.
        Thread.sleep(1_000)
        val balls = runBlocking {
            withTimeout(15_000) {
                // Starting the game inside onSubscription means no ball is emitted before the
                // collector listens.
                BingoSocket.events.onSubscription { StandIn.call("POST", "stub/games/$game/start") }
                    .filter { it.type == "ball.drawn" }.take(6).map { it.payload.getInt("ball") }.toList()
            }
        }
        // Closes the socket so later tests start without it.
        BingoSocket.disconnect()
        // Six balls with no repeat show that each draw arrived once.
        assertEquals(balls.distinct(), balls)
    }
}
