package br.com.quaviro.app

import android.app.Activity
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import br.com.quaviro.app.billing.BillingManager
import com.android.billingclient.api.*
import com.android.billingclient.api.BillingClient.BillingResponseCode
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Buy points, packages from the stand-in, purchase through Google Play Billing, verifyPurchase. */
@RunWith(RobolectricTestRunner::class)
class BuyPointsTest {
    @get:Rule
    val rule = appComposeRule()

    private fun points(token: String) = StandIn.call("GET", "api/auth/me", token = token).second.getLong("points_balance")

    private fun openBuyPoints() {
        rule.tapText("Comprar pontos")
        rule.waitForText("Pacote Popular")
    }

    @Test
    fun packagesShowAndBuyingWithoutAStoreEndsUnpaid() {
        val (_, token) = StandIn.signedInUser()
        val before = points(token)
        StandIn.launchApp().use {
            openBuyPoints()
            rule.onNodeWithText("Pacote Inicial").assertExists()
            rule.onNodeWithText("R$ 12,90").assertExists()
            rule.onNodeWithText("+ 150 de bônus").assertExists()
            rule.onNodeWithText("Pacote Popular").performClick()
            rule.waitForText("Ops")
            rule.onNodeWithText("Não foi possível conectar à Google Play. Tente novamente mais tarde.").assertExists()
        }
        assertEquals(402, StandIn.call("POST", "api/billing/verify", JSONObject(mapOf("productId" to "pontos_1500", "purchaseToken" to "inventado-123")), token).first)
        assertEquals(before, points(token))
    }

    @Test
    fun aPaidPurchaseIsVerifiedCreditedOnceAndConsumed() {
        val (_, token) = StandIn.signedInUser()
        val before = points(token)
        val real = BillingManager.newClient
        var store: PaidStore? = null
        BillingManager.newClient = { _, listener -> PaidStore(listener).also { store = it } }
        StandIn.call("POST", "stub/billing/paid", JSONObject(mapOf("productId" to "pontos_1500", "purchaseToken" to PaidStore.TOKEN)))
        try {
            StandIn.launchApp().use {
                openBuyPoints()
                rule.onNodeWithText("Pacote Inicial").performClick()
                rule.waitForText("Este pacote não está disponível na loja no momento.")
                rule.onNodeWithText("Entendi").performClick()
                rule.onNodeWithText("Pacote Popular").performClick()
                rule.waitForText("Pontos creditados! 🎉")
                rule.onNodeWithText("1650 pontos foram adicionados à sua conta.").assertExists()
                rule.onNodeWithText("Boa!").performClick()
                // The store hands the same purchase again: the stand-in refuses the token.
                rule.onNodeWithText("Pacote Popular").performClick()
                rule.waitForText("Esta compra já foi creditada.")
            }
        } finally {
            BillingManager.newClient = real
        }
        assertEquals(before + 1650, points(token))
        assertEquals(listOf(PaidStore.TOKEN), store!!.consumed)
    }
}

/** A Google Play that answers paid: it sells pontos_1500 and completes every purchase of it. */
private class PaidStore(private val listener: PurchasesUpdatedListener) : BillingClient() {
    companion object { const val TOKEN = "compra-teste-1" }
    val consumed = mutableListOf<String>()
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
    private val details = ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
        .newInstance("""{"productId":"pontos_1500","type":"inapp","title":"Pacote Popular","name":"Pacote Popular","description":"",""" +
            """"oneTimePurchaseOfferDetails":{"priceAmountMicros":12900000,"priceCurrencyCode":"BRL","formattedPrice":"R$ 12,90"}}""")

    override fun startConnection(l: BillingClientStateListener) = l.onBillingSetupFinished(ok)
    override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) = l.onProductDetailsResponse(ok, listOf(details))
    override fun launchBillingFlow(a: Activity, p: BillingFlowParams): BillingResult {
        listener.onPurchasesUpdated(ok, mutableListOf(Purchase("""{"productId":"pontos_1500","purchaseToken":"$TOKEN","purchaseState":0}""", "")))
        return ok
    }
    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) { consumed += p.purchaseToken; l.onConsumeResponse(ok, p.purchaseToken) }
    override fun endConnection() {}
    override fun isReady() = true
    override fun getConnectionState() = ConnectionState.CONNECTED
    override fun isFeatureSupported(f: String) = TODO()
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = TODO()
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = TODO()
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = TODO()
    override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = TODO()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = TODO()
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = TODO()
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = TODO()
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = TODO()
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = TODO()
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = TODO()
    override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) = TODO()
    override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) = TODO()
    override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) = TODO()
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = TODO()
}
