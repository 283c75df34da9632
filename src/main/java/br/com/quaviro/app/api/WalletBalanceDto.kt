/*
 * Holds a wallet balance in cents, which defaults to zero.
 */
package br.com.quaviro.app.api

data class WalletBalanceDto(
    val balance_cents: Long = 0,
)
