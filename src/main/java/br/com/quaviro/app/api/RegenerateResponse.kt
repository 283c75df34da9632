package br.com.quaviro.app.api

/**
 * Both fields have defaults, so an empty instance is valid in code.
 */
data class RegenerateResponse(
    val cards: List<CardDto> = emptyList(),   // cartões gerados
    val gen_remaining: Int = 0,               // gerações restantes
)
