/*
 * Holds one wallet entry: its amount and the balance after it, both in cents, with text labels and
 * an optional note.
 */
package br.com.quaviro.app.api

data class WalletEntryDto(
    val id: Long = 0,
    val amount_cents: Long = 0,
    val kind: String = "",
    val reason: String = "",
    val balance_after: Long = 0,
    val note: String? = null,
    val created_at: String = "",
)
