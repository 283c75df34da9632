/*
 * Charge state whose defaults are zero cents, status "pending", uncredited, no br_code or paid_at.
 */
package br.com.quaviro.app.api

data class ChargeStatusDto(
    val id: String,
    val amount_cents: Long = 0,
    val status: String = "pending",
    val credited: Boolean = false,
    val br_code: String? = null,
    val seconds_left: Int = 0,
    val paid_at: String? = null,
)
