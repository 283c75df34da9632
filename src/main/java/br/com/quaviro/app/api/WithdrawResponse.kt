package br.com.quaviro.app.api

// TEMPORARY: issue 5 gives it the fields SaqueScreen reads.
data class WithdrawResponse(val ok: Boolean = false)
