/*
 * Wraps a store order with the balance after, which defaults to zero.
 */
package br.com.quaviro.app.api

data class RedeemResponse(
    val order: StoreOrderDto,
    val balance_after: Long = 0
)
