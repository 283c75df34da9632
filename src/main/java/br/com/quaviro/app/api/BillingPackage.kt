package br.com.quaviro.app.api

/** Um plano de carteira. */
data class BillingPackage(
    val id: String,
    val label: String,
    val points: Long,
    val priceBRL: Double,
    val bonus: Long? = null,
    val highlight: Boolean = false,
)
