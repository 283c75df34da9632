/*
 * One page of cards, with the total count and the page's offset and limit.
 */
package br.com.quaviro.app.api

data class AvailableCardsResponse(
    val cards: List<CardDto>,
    val total: Int,
    val offset: Int,
    val limit: Int,
)
