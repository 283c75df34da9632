/*
 * One store order: points spent, value in BRL cents defaulting to 0, status, and optional voucher
 * code.
 */
package br.com.quaviro.app.api

data class StoreOrderDto(
    val id: String,
    val product_name: String,
    val points_spent: Long,
    val value_brl_cents: Long = 0,
    val status: String,
    val voucher_code: String? = null,
    val note: String? = null,
    val created_at: String = "",
    val fulfilled_at: String? = null,
)
