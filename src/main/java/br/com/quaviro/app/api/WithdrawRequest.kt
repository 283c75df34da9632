package br.com.quaviro.app.api

// ── Saques ────────────────────────────────────────────────────────────────

data class WithdrawRequest(
    val amount_cents: Long,
    val pix_key: String,
)
