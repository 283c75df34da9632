/*
 * Snapshot of a game room where only state is required and every other field has a default.
 */
package br.com.quaviro.app.api

data class GameStateDto(
    val state: String,
    val balls_drawn: List<Int> = emptyList(),
    val current_prize: String = "1L",
    val total_cards: Int = 0,
    val room_name: String = "",
    val ticket_price_points: Long = 0,
    val max_cards_per_user: Int = 100,
    val gen_remaining: Int = 5,
    val seconds_to_draw: Int? = null,
    val wins: List<WinDto> = emptyList(),
    val currency: String = "points"
)
