package br.com.quaviro.app.api

/** Uma cartela comprada. */
data class CardDto(
    val id: String,
    val serial: String,
    val numbers: List<List<Int>>,
    val won_1l: Boolean = false,
    val won_2l: Boolean = false,
    val won_bingo: Boolean = false,
    val prize_received_points: Long = 0,
)
