package br.com.quaviro.app.billing

import android.app.Activity
import android.content.Context
import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.VerifyPurchaseRequest
import br.com.quaviro.app.data.AuthManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import java.security.MessageDigest
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Compra de pacotes de pontos (produtos avulsos) pelo Google Play Billing. Uma compra concluída é
 * confirmada no servidor, que credita os pontos, e só então consumida, para poder ser comprada de
 * novo. Cada mudança de estado vai para onState; onPurchase recebe o produto e os pontos creditados.
 */
class BillingManager(
    private val activity: Activity,
    private val onState: (BillingUiState) -> Unit,
    private val onPurchase: (String, Long) -> Unit,
) : PurchasesUpdatedListener {
    private val client = newClient(activity, this)
    private val scope = MainScope()
    private val products = mutableMapOf<String, ProductDetails>()

    // Resposta da loja ao conectar; null enquanto não respondeu ou depois de cair a conexão.
    private var setup: BillingResult? = null

    /** Conecta à loja e busca os produtos; sem loja (ex.: sem Play Store) a compra acaba em erro. */
    fun start(productIds: List<String>) {
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                setup = result
                if (result.responseCode != BillingResponseCode.OK) return
                val params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productIds.map {
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    })
                    .build()
                client.queryProductDetailsAsync(params) { _, list -> list.forEach { products[it.productId] = it } }
            }

            override fun onBillingServiceDisconnected() {
                setup = null
            }
        })
    }

    /**
     * Liga a compra ao usuário logado: SHA-256 (64 caracteres hex, o máximo da loja) do id do
     * usuário com o produto, que o servidor sabe refazer. null sem sessão.
     */
    fun buildExternalId(productId: String): String? {
        val userId = AuthManager.userId ?: return null
        return MessageDigest.getInstance("SHA-256").digest("$userId:$productId".toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    fun buy(productId: String, externalId: String) {
        if (setup?.responseCode != BillingResponseCode.OK) {
            onState(BillingUiState.Error("Não foi possível conectar à Google Play. Tente novamente mais tarde."))
            return
        }
        val details = products[productId]
        if (details == null) {
            onState(BillingUiState.Error("Este pacote não está disponível na loja no momento."))
            return
        }
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()
            ))
            .setObfuscatedAccountId(externalId)
            .build()
        val result = client.launchBillingFlow(activity, params)
        if (result.responseCode != BillingResponseCode.OK) {
            onState(BillingUiState.Error("Não foi possível abrir a compra. Tente novamente."))
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        when (result.responseCode) {
            // Compras pendentes (ex.: boleto) só contam quando a loja as der por pagas.
            BillingResponseCode.OK -> purchases.orEmpty()
                .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                .forEach { verifyPurchase(it.products.first(), it.purchaseToken) }
            BillingResponseCode.USER_CANCELED -> onState(BillingUiState.Error("Compra cancelada."))
            else -> onState(BillingUiState.Error("A compra não foi concluída. Tente novamente."))
        }
    }

    /** O servidor confere a compra e credita os pontos; depois ela é consumida na loja. */
    private fun verifyPurchase(productId: String, purchaseToken: String) {
        onState(BillingUiState.Verifying)
        scope.launch {
            val resp = runCatching { RetrofitClient.api.verifyPurchase(VerifyPurchaseRequest(productId, purchaseToken)) }.getOrNull()
            val body = resp?.body()
            if (resp == null || !resp.isSuccessful || body == null) {
                // O texto do servidor ({"error": "..."}) quando houver; senão o genérico.
                val error = runCatching { JSONObject(resp?.errorBody()?.string().orEmpty()).optString("error") }.getOrNull()
                onState(BillingUiState.Error(error?.ifBlank { null } ?: "Não foi possível confirmar sua compra. Tente novamente."))
                return@launch
            }
            client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()) { _, _ -> }
            onPurchase(productId, body.points_credited)
            onState(BillingUiState.Success(body.points_credited))
        }
    }

    fun dispose() {
        scope.cancel()
        client.endConnection()
    }

    companion object {
        /** Cria o cliente da loja (os testes trocam por uma loja falsa). */
        internal var newClient: (Context, PurchasesUpdatedListener) -> BillingClient = { context, listener ->
            BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        }
    }
}
