/*
 * Covers the points store, its orders and rules, the winnings list with its receipt, and raffle
 * tickets. It runs on a 411x2000 dp screen, tall enough that scrollTo only waits for text.
 * Balances start from a new user's points. Store orders are fulfilled and winnings inserted
 * through stub endpoints. ticketsSold reads the raffle total over plain HTTP before and after the
 * UI purchase.
 */
package br.com.quaviro.app

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Raffles, winnings, store, store orders ("Meus resgates"), regulamento. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class StoreRafflesTest {
    @get:Rule
    val rule = appComposeRule()

    /**
     * tapText waits for the text and clicks through its semantics action.
     */
    private fun open(text: String) = rule.tapText(text)

    // The screen is tall enough for every item (performScrollToNode never gets idle under this rule).
    private fun scrollTo(text: String) = rule.waitForText(text)

    @Test
    fun redeemDebitsPointsAndTheFulfilledCodeIsCopied() {
        val (email, _) = StandIn.signedInUser()
        StandIn.launchApp().use {
            open("Loja")
            // The new user's balance, shown before any redeem.
            rule.waitForText("1000")
            rule.waitForText("Gift Card R$ 10")
            // 6.700 pts com 1.000 no saldo: nenhuma confirmação abre.
            rule.onAllNodesWithText("Resgatar").onFirst().performClick()
            rule.onNodeWithText("Confirmar resgate").assertDoesNotExist()
            scrollTo("Cupom R$ 1")
            // The last Resgatar belongs to the last item, Cupom R$ 1.
            rule.onAllNodesWithText("Resgatar").onLast().performClick()
            rule.onNodeWithText("Confirmar resgate").performClick()
            rule.waitForText("✅ Resgate feito! Veja o código em Meus resgates.")
            // 1000 minus the coupon's 700 leaves 300.
            rule.onNodeWithText("300").assertExists()
            rule.onNodeWithText("Meus resgates").performClick()
            rule.waitForText("Em processamento")
            rule.onNodeWithText("Cupom R$ 1").assertExists()

            // The stub fulfils the pending order and returns its code; the screen is left and
            // reopened to reload the orders.
            val code = StandIn.call("POST", "stub/store/fulfil", JSONObject().put("email", email)).second.getString("voucher_code")
            rule.onNodeWithContentDescription("Voltar").performClick()
            open("Meus resgates")
            rule.waitForText(code)
            // Copiar must place the code as the clipboard's first item.
            rule.onNodeWithText("Copiar").performClick()
            val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
            assertEquals(code, clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        }
    }

    @Test
    fun regulamentoOpensTheStoreRules() {
        StandIn.signedInUser()
        StandIn.launchApp().use {
            open("Loja")
            open("Regulamento")
            rule.waitForText("1. Troca de pontos")
            rule.onNodeWithText("4. Códigos").assertExists()
            rule.onNodeWithContentDescription("Voltar").performClick()
            // Back from the rules returns to the store.
            rule.waitForText("Loja de Recompensas")
        }
    }

    @Test
    fun winningsShowTheTotalAndAReceipt() {
        val (email, _) = StandIn.signedInUser()
        // Two winnings, 50 and 300 points, give a total of 350 in 2 prizes.
        StandIn.call("POST", "stub/winnings", JSONObject().put("email", email).put("points", 50).put("reason", "prize_1l").put("room_name", "Sala Bronze"))
        StandIn.call("POST", "stub/winnings", JSONObject().put("email", email).put("points", 300).put("reason", "prize_bingo").put("room_name", "Sala Prata").put("ball_count_at_bingo", 42))
        StandIn.launchApp().use {
            open("Meus ganhos")
            rule.waitForText("350 pts")
            rule.onNodeWithText("em 2 prêmio(s) — toque num item pra ver o comprovante").assertExists()
            // Opens the receipt of the bingo prize, the one recorded with ball 42.
            rule.onNodeWithText("Bingo").performClick()
            rule.waitForText("Comprovante de Prêmio")
            rule.onNodeWithText("Bingo na bola").assertExists()
            rule.onNodeWithText("42").assertExists()
            // 1350 pts matches the 1000 starting points plus the 350 won.
            rule.onNodeWithText("1350 pts").assertExists()
            rule.onNodeWithText("Fechar").performClick()
            rule.onNodeWithText("Comprovante de Prêmio").assertDoesNotExist()
        }
    }

    @Test
    fun buyingThreeTicketsRaisesTheTotalAndARefusalShowsTheServerMessage() {
        val (_, token) = StandIn.signedInUser()
        // The server total before the purchase, since other users may already hold tickets.
        val before = ticketsSold(token)
        StandIn.launchApp().use {
            open("Sorteios")
            rule.waitForText("Sorteio todo dia 15")
            scrollTo("+")
            // Two taps take the count from 1 to 3, at 300 pts for three.
            repeat(2) { rule.onNodeWithText("+").performClick() }
            scrollTo("Comprar 3 bilhete(s) • 300 pts")
            rule.onNodeWithText("Comprar 3 bilhete(s) • 300 pts").performClick()
            rule.waitForText("3 bilhete(s) comprado(s)")
            // The shown total rises by exactly the three bought.
            rule.waitForText("${before + 3}")

            // Os 700 pts que sobram vão para a loja: 3 bilhetes já não cabem no saldo.
            StandIn.call("POST", "api/store/redeem", JSONObject().put("productId", "cp-1"), token)
            scrollTo("Comprar 3 bilhete(s) • 300 pts")
            rule.onNodeWithText("Comprar 3 bilhete(s) • 300 pts").performClick()
            // The refusal shows the server's message with the count and the cost.
            rule.waitForText("Pontos insuficientes: 3 bilhete(s) custam 300 pts.")
        }
        // After the refusal, the server total still rose by only 3.
        assertEquals(before + 3, ticketsSold(token))
    }

    private fun ticketsSold(token: String): Long {
        // Read directly with the bearer token; the first raffle's total_tickets is the one the
        // screen shows.
        val c = URL(URL(BuildConfig.API_BASE_URL), "api/raffles").openConnection()
        c.setRequestProperty("Authorization", "Bearer $token")
        return JSONArray(c.getInputStream().bufferedReader().readText()).getJSONObject(0).getLong("total_tickets")
    }
}
