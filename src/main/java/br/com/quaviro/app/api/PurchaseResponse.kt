/*
 * Returns cards, balance after, total paid, and a currency defaulting to points.
 */
package br.com.quaviro.app.api

data class PurchaseResponse(
    val cards:         List<CardDto>,
    val balance_after: Long,
    val total_paid:    Long,
    val currency:      String = "points",
)
