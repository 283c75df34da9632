/*
 * Describes a deposit charge where only charge_id is required; br_code and qr_image may be null,
 * and status starts as "pending".
 */
package br.com.quaviro.app.api

data class DepositResponse(
    val charge_id: String,
    val amount_cents: Long = 0,
    val br_code: String? = null,
    val qr_image: String? = null,
    val status: String = "pending"
)
