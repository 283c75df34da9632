/*
 * Points balance reply, with balance and locked points both as Long.
 */
package br.com.quaviro.app.api

data class BalanceDto(
    val points_balance: Long,
    val points_locked: Long,
)
