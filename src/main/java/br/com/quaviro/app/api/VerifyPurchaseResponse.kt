/*
 * Reports a verification status and the points credited; balance_after and mode may be null.
 */
package br.com.quaviro.app.api

data class VerifyPurchaseResponse(
    val status: String,
    val points_credited: Long,
    val balance_after: Long?,
    val mode: String?,
)
