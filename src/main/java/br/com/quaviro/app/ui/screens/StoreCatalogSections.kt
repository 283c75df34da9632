/*
 * Adds products to a lazy list in cats order, one section per category. Each section has a
 * SectionTitle header followed by a card for each product in that category. Tapping redeem on a
 * card only stores that product as the pending confirmation.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import br.com.quaviro.app.api.StoreProductDto
import br.com.quaviro.app.ui.components.SectionTitle

private class StoreCatalogSections(
    private val cats: List<Pair<String, String>>,
    private val productsState: MutableState<List<StoreProductDto>>,
    private val balanceState: MutableState<Long>,
    private val confirmState: MutableState<StoreProductDto?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        for ((k, label) in cats) {
            val products = productsState.value.filter { it.category == k }
            // A category with no products gets neither a header nor items.
            if (products.isEmpty()) continue
            // The h_ prefix keeps header keys apart from product id keys.
            lazyColumn.item(key = "h_$k") { SectionTitle(label) }
            lazyColumn.items(
                count = products.size,
                key = { products[it].id },
                contentType = { null },
            ) { i ->
                val p = products[i]
                ProductCard(
                    p,
                    balanceState.value,
                    onRedeem = remember(p) { { confirmState.value = p } },
                )
            }
        }
    }
}
