/*
 * Immutable snapshot of a game room: fixed settings like ticket price, card limits, ball interval
 * and prize percentages, plus live status and counts.
 */
package br.com.quaviro.app.api

/**
 * Fields after current_game_id have defaults, so callers may omit them; current_prize starts at
 * "1L".
 */
data class RoomDto(
    val id: String,
    val name: String,
    val variant: String,
    val ticket_price_points: Long,
    val min_cards_to_start: Int,
    val max_cards_per_user: Int,
    val ball_interval_ms: Int,
    val pct_to_1l: Int,
    val pct_to_2l: Int,
    val pct_to_bingo: Int,
    val jackpot_threshold: Int,
    val status: String,
    val current_game_id: String?,
    val game_state: String? = null,
    val players: Int = 0,
    val cards_sold: Int = 0,
    val balls_count: Int = 0,
    val current_prize: String = "1L",
    val has_my_cards: Boolean = false,
    val drawing_started_at: String? = null,
    val currency: String = "points",
)
