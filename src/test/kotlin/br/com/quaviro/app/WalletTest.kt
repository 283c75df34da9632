/*
 * Exercises the wallet through its UI: Pix deposits below and above the minimum, a pending charge
 * resumed from the wallet and then canceled, and withdrawals below and above the minimum. The test
 * sets up or settles balances and charges through StandIn.call, using the token or email that
 * StandIn.signedInUser returns. It also checks the server's records against the screen. openWallet
 * goes from the Perfil tab to Carteira and waits for the balance header before a test acts.
 */
package br.com.quaviro.app

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Wallet, Pix deposit, withdraw. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @get:Rule
    val rule = appComposeRule()

    /** From main, as the user goes: the "Perfil" tab, then its "Carteira" link. */
    private fun openWallet() {
        rule.tapText("Perfil")
        rule.tapText("Carteira")
        rule.waitForText("SALDO DISPONÍVEL")
    }

    @Test
    fun depositUnderMinimumIsRefusedThenPaidPixCreditsTheWallet() {
        val (_, token) = StandIn.signedInUser()
        StandIn.launchApp().use {
            openWallet()
            // Matched as a substring, so the button's label only has to contain the word.
            rule.onNodeWithText("Depositar", substring = true).performClick()
            rule.waitForText("Gerar Pix")
            rule.onNodeWithText("Valor (R$)").performTextReplacement("24,99")
            rule.onNodeWithText("Gerar Pix").performClick()
            rule.waitForText("Valor mínimo de R$ 25,00")
            // A 204 from the active-charge endpoint shows that the refused 24,99 created no charge
            // on the server.
            assertEquals(204, StandIn.call("GET", "api/payments/charges/active", token = token).first)

            rule.onNodeWithText("Valor (R$)").performTextReplacement("30")
            rule.onNodeWithText("Gerar Pix").performClick()
            rule.waitForText("Expira em", substring = true)
            val charge = StandIn.call("GET", "api/payments/charges/active", token = token).second
            // The "30" typed into the field must reach the server as 3000 cents and appear on
            // screen as R$ 30,00.
            assertEquals(3000, charge.getInt("amount_cents"))
            rule.onNodeWithText("Pague R$ 30,00 via Pix").assertExists()
            // The code on screen and the code copied to the clipboard are both compared with the
            // server's br_code.
            rule.onNodeWithText(charge.getString("br_code")).assertExists()
            rule.onNodeWithText("Copiar código Pix").performClick()
            rule.waitForText("Código copiado!")
            val clip = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
            assertEquals(charge.getString("br_code"), clip!!.primaryClip!!.getItemAt(0).text.toString())

            // The charge is paid from the test side, and that alone must move the open screen to
            // the confirmation.
            StandIn.call("POST", "stub/payments/charge/${charge.getString("id")}/pay")
            rule.waitForText("✅ Pagamento confirmado!")
            rule.onNodeWithText("Ir para a carteira").performClick()
            // After the 30,00 payment, the balance reads R$ 30,00 and the history lists a + R$
            // 30,00 Depósito entry.
            rule.waitForText("R$ 30,00")
            rule.waitForText("+ R$ 30,00")
            rule.onNodeWithText("Depósito").assertExists()
        }
    }

    @Test
    fun pendingChargeShowsOnTheWalletAndResumesUntilCanceled() {
        val (_, token) = StandIn.signedInUser()
        // The charge is created through the API before launch, so the wallet must find it on its
        // first load, and 5000 cents show as R$ 50,00. This response names its id charge_id, while
        // the active-charge response uses id.
        val charge = StandIn.call("POST", "api/payments/deposit", JSONObject().put("amount_cents", 5000), token).second
        StandIn.launchApp().use {
            openWallet()
            rule.waitForText("💸 Pagamento pendente: R$ 50,00")
            rule.onNode(hasText("🕐 17:", substring = true)).assertExists()
            rule.onNodeWithText("💸 Pagamento pendente: R$ 50,00").performClick()
            rule.waitForText(charge.getString("br_code"))
            // Canceling while the charge screen is open must switch it to the canceled-or-expired
            // state, which offers a new deposit.
            StandIn.call("POST", "stub/payments/charge/${charge.getString("charge_id")}/cancel")
            rule.waitForText("Cobrança cancelada ou expirada")
            rule.onNodeWithText("Novo depósito").performClick()
            rule.waitForText("Gerar Pix")
        }
    }

    @Test
    fun withdrawUnderMinimumShowsTheRefusalAndAValidOneLowersTheBalance() {
        val (email, _) = StandIn.signedInUser()
        // A 10000-cent credit funds the balance before launch, and the withdraw screen shows it as
        // R$ 100,00.
        StandIn.call("POST", "stub/wallet/entry", JSONObject().put("email", email).put("reason", "prize").put("kind", "credit").put("cents", 10000))
        StandIn.launchApp().use {
            openWallet()
            rule.onNodeWithText("Sacar", substring = true).performClick()
            rule.waitForText("Valor do saque (R$)")
            rule.waitForText("R$ 100,00")
            rule.onNodeWithText("Valor do saque (R$)").performTextInput("20")
            rule.onNodeWithText("Chave Pix").performTextInput("ana@teste.com")
            rule.onNodeWithText("Solicitar saque").performClick()
            // R$ 20 is under the R$ 25,00 withdraw minimum, so the request is refused on screen.
            rule.waitForText("Valor mínimo para saque: R$ 25,00")
            // performTextReplacement clears the 20 typed earlier instead of adding to it, so the
            // field holds 50.
            rule.onNodeWithText("Valor do saque (R$)").performTextReplacement("50")
            rule.onNodeWithText("Solicitar saque").performClick()
            rule.waitForText("R$ 48,00")
        }
    }
}
