/*
 * Describes one store product; only id, name and points_cost have no default value.
 */
package br.com.quaviro.app.api

data class StoreProductDto(
    val id: String,
    val name: String,
    val description: String? = null,
    val category: String = "outros",
    val emoji: String = "🎁",
    val points_cost: Long,
    val value_brl_cents: Long = 0,
    val stock: Int? = null,
)
