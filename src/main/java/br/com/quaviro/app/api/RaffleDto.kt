/*
 * Raffle record with id, name, status, draw date text, ticket total, prizes.
 */
package br.com.quaviro.app.api

data class RaffleDto(
    val id: String,
    val name: String,
    val draw_date: String,
    val status: String,
    val total_tickets: Long,
    val prizes: List<RafflePrizeDto>,
)
