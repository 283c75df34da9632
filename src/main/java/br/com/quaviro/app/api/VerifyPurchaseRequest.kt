/*
 * Pairs a product id with the purchase token that is to be verified.
 */
package br.com.quaviro.app.api

data class VerifyPurchaseRequest(
    val productId: String,
    val purchaseToken: String,
)
