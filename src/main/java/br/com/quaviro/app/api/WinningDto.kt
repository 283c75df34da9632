package br.com.quaviro.app.api

/** Uma entrada do extrato de ganhos. */
data class WinningDto(
    val id: String,
    val delta_points: Long,
    val reason: String,
    val created_at: String,
    val balance_after: Long = 0,
    // Metadados do game (opcionais):
    val game_id: String? = null,
    val room_name: String? = null,
    val ball_count_at_bingo: Int? = null,
)
