/*
 * Wraps the product list with a cents_per_1000 rate that defaults to 150.
 */
package br.com.quaviro.app.api

data class StoreProductsResponse(
    val products: List<StoreProductDto> = emptyList(),
    val cents_per_1000: Int = 150,
)
