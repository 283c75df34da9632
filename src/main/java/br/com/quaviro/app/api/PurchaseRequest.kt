/*
 * Carries one game id string and a list of card id strings.
 */
package br.com.quaviro.app.api

data class PurchaseRequest(
    val gameId:   String,
    val cardIds:  List<String>,
)
