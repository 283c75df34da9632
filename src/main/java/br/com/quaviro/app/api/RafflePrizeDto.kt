/*
 * Prize entry with rank, type, description, quantity and a nullable cents amount.
 */
package br.com.quaviro.app.api

data class RafflePrizeDto(
    val rank: Int,
    val prize_type: String,
    val amount_brl_cents: Long?,
    val description: String,
    val quantity: Int,
)
