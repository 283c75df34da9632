/*
 * Holds two integers: points per ticket and the draw day of month.
 */
package br.com.quaviro.app.api

data class RaffleConfigDto(
    val pointsPerTicket: Int,
    val drawDayOfMonth:  Int,
)
