/*
 * Records one points change with its reason, resulting balance and creation time; every field is
 * required.
 */
package br.com.quaviro.app.api

data class LedgerEntry(
    val id: String,
    val delta_points: Long,
    val reason: String,
    val balance_after: Long,
    val created_at: String
)
