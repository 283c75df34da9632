package br.com.quaviro.app.api

/**
 * Regra de saque: saldo, mínimo, taxa, quanto falta girar e se o saque
 * está liberado.
 */
data class WithdrawInfoDto(
    val balance_cents: Long = 0,
    val min_cents: Long = 2500,
    val fee_cents: Long = 200,
    val playthrough_missing_cents: Long = 0,
    val can_withdraw: Boolean = false,
)
