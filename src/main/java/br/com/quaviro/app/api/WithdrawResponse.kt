package br.com.quaviro.app.api

/**
 * Resposta de um saque aceito: o saldo em centavos depois do débito (valor + taxa). Um saque
 * recusado vem com status de erro e {"error": "..."} no corpo.
 */
data class WithdrawResponse(
    val ok: Boolean = false,
    val balance_cents: Long = 0,
)
