/*
 * Holds a prize win: the prize, its label, the ball count and a list of winners that defaults to
 * empty.
 */
package br.com.quaviro.app.api

data class WinDto(
    val prize: String,
    val prize_label: String,
    val ball_count: Int = 0,
    val winners: List<WinnerDto> = emptyList(),
)
