/*
 * Shows a rewards store where the user sees their points balance and its currency estimate,
 * browses products grouped by category, and redeems one through a confirmation dialog. On first
 * composition a LaunchedEffect loads the products, the conversion rate and the balance, then
 * clears the loading flag so the list replaces the progress bar. Tapping an affordable, in-stock
 * product card sets the confirm state, which opens the dialog. Confirming launches the redeem
 * call, which takes the new balance from the response and posts a toast. The working flag blocks
 * closing the dialog while that call is running.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController

import br.com.quaviro.app.api.RedeemRequest
import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.StoreProductDto
import br.com.quaviro.app.ui.components.BackTopBar
import br.com.quaviro.app.ui.components.PrimaryButton
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.SecondaryButton
import br.com.quaviro.app.ui.theme.brandAccent
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.brandSecondary
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.dividerCol
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.surfaceDark
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary

import kotlinx.coroutines.launch

/**
 * Turns cents into a display string by dividing by 100.0, formatting to two decimals and swapping
 * the dot for a comma. For example, 12345 becomes 123.45, then "R$ 123,45". There is no thousands
 * grouping. Under a locale that already uses a decimal comma, the replace finds no dot and changes
 * nothing.
 */
fun brl(cents: Long): String {
    val v = cents / 100.0
    return "R$ " + String.format("%.2f", v).replace('.', ',')
}

@Composable
fun StoreScreen(nav: NavHostController) {
    var products by remember { mutableStateOf<List<StoreProductDto>>(emptyList()) }
    var balance by remember { mutableStateOf(0L) }
    // Holds cents per 1000 points. It starts at 150 and is replaced only when reload gets a
    // products body.
    var centsPer1000 by remember { mutableStateOf(150) }
    var loading by remember { mutableStateOf(true) }
    // A non-null value is the product awaiting confirmation, and its presence alone opens the
    // dialog.
    var confirm by remember { mutableStateOf<StoreProductDto?>(null) }
    // Stays true from the start of doRedeem until its coroutine finishes. While it is set, both
    // dismiss paths are ignored.
    var working by remember { mutableStateOf(false) }
    // Nothing here resets this to null, so the last message stays until the next redeem replaces
    // it.
    var toast by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Products and rate change only when the first body is non-null, and the balance keeps its old
    // value when the profile body is null. Exceptions are not caught here, so if storeProducts
    // throws, me() is never called.
    suspend fun reload() {
        val r = RetrofitClient.api.storeProducts().body()
        if (r != null) { products = r.products; centsPer1000 = r.cents_per_1000 }
        balance = RetrofitClient.api.me().body()?.points_balance ?: balance
    }

    // Sets working before launching, so the dialog locks at once rather than after the request
    // starts.
    fun doRedeem(p: StoreProductDto) {
        working = true
        scope.launch {
            // runCatching turns a thrown network error into null, which the next line handles the
            // same way as an unsuccessful response.
            val r = runCatching { RetrofitClient.api.redeem(RedeemRequest(p.id)) }.getOrNull()
            // A success with no balance_after keeps the previous balance shown.
            if (r?.isSuccessful == true) { balance = r.body()?.balance_after ?: balance; toast = "✅ Resgate feito! Veja o código em Meus resgates." }
            else toast = "Não foi possível resgatar (saldo?)."
            // Closes the dialog after either outcome. Doing this inside the coroutine keeps it
            // open until the call ends.
            confirm = null; working = false
        }
    }

    // Failures are swallowed and loading is cleared either way, so a failed load ends with
    // whatever state reload managed to set, possibly an empty list.
    LaunchedEffect(Unit) { runCatching { reload() }; loading = false }

    ScreenScaffold {
        Column(Modifier.fillMaxSize().padding(20.dp)) {
            BackTopBar("Loja de Recompensas", onBack = { nav.popBackStack() })
            Spacer(Modifier.height(14.dp))

            // Saldo de pontos
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp))
                    .background(Brush.verticalGradient(listOf(emerald.copy(alpha = 0.2f), cardDark)))
                    .border(1.dp, emerald.copy(alpha = 0.4f), RoundedCornerShape(20.dp)).padding(18.dp)
            ) {
                Text("SEU SALDO", style = TextStyle(color = textSecondary, fontSize = 10.sp, letterSpacing = 1.5.sp))
                Spacer(Modifier.height(6.dp))
                Row(verticalAlignment = Alignment.Bottom) {
                    Text("$balance", style = TextStyle(color = textPrimary, fontSize = 34.sp, fontWeight = FontWeight.Black))
                    Spacer(Modifier.width(6.dp)); Text("pts", Modifier.padding(bottom = 6.dp), style = TextStyle(color = textSecondary, fontSize = 15.sp))
                    Spacer(Modifier.weight(1f))
                    Box(Modifier.clip(RoundedCornerShape(12.dp)).background(emerald.copy(alpha = 0.16f)).padding(horizontal = 12.dp, vertical = 6.dp)) {
                        // The estimate uses Long integer division, so fractions of a cent are
                        // dropped. For example, 2500 pts at 150 gives 375000 / 1000 = 375, shown
                        // as "R$ 3,75". 1999 pts gives 299850 / 1000 = 299, shown as "R$ 2,99".
                        Text("≈ " + brl(balance * centsPer1000 / 1000), style = TextStyle(color = emerald, fontSize = 16.sp, fontWeight = FontWeight.Bold))
                    }
                }
                Spacer(Modifier.height(10.dp))
                // With the default rate of 150, this reads "1.000 pts = R$ 1,50".
                Text("Conversão: 1.000 pts = " + brl(centsPer1000.toLong()), style = TextStyle(color = textMuted, fontSize = 12.sp))
            }
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Navigates by route string, so these strings must match routes registered in the
                // navigation graph.
                ActionCard("🧾", "Meus resgates", "Códigos e status", brandPrimary, Modifier.weight(1f)) { nav.navigate("store_orders") }
                ActionCard("📜", "Regulamento", "Como funciona", brandSecondary, Modifier.weight(1f)) { nav.navigate("regulamento") }
            }
            toast?.let { Spacer(Modifier.height(10.dp)); Text(it, style = TextStyle(color = emerald, fontSize = 13.sp)) }
            Spacer(Modifier.height(16.dp))

            if (loading) LinearProgressIndicator(Modifier.fillMaxWidth(), color = brandPrimary, trackColor = cardDark)
            else {
                // Fixes the section order. A product whose category is none of these three keys is
                // not listed at all.
                val sections = listOf("giftcard" to "🎮 Gift Cards", "recarga" to "📱 Recargas", "outros" to "🎁 Outros")
                LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    sections.forEach { (cat, label) ->
                        val items = products.filter { it.category == cat }.sortedBy { it.points_cost }
                        // A section with no products gets no header either.
                        if (items.isNotEmpty()) {
                            item { Text(label, color = textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp, modifier = Modifier.padding(top = 8.dp, bottom = 4.dp)) }
                            // Keys are product ids. Each product matches one category, so it
                            // appears once, but an id repeated in the response would duplicate a
                            // key, which LazyColumn rejects.
                            items(items, key = { it.id }) { p ->
                                ProductCard(p, balance) { confirm = p }
                            }
                        }
                    }
                }
            }
        }
    }

    // Confirmacao de resgate
    confirm?.let { p ->
        Dialog(onDismissRequest = { if (!working) confirm = null }) {
            // Reads the product from the confirm state captured by let, so the content stays fixed
            // while the dialog is open.
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(surfaceDark)
                    .border(1.dp, dividerCol, RoundedCornerShape(20.dp)).padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(p.emoji, fontSize = 40.sp); Spacer(Modifier.height(8.dp))
                Text(p.name, style = TextStyle(color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold))
                Spacer(Modifier.height(6.dp))
                Text("Resgatar por ${p.points_cost} pts (${brl(p.value_brl_cents)})?", style = TextStyle(color = textSecondary, fontSize = 13.sp))
                Spacer(Modifier.height(18.dp))
                // Enabling checks only balance against cost, not stock. The card's check is what
                // keeps sold-out items from reaching here. The label is blanked while working.
                PrimaryButton(if (working) "" else "Confirmar resgate", enabled = balance >= p.points_cost, loading = working) {
                    doRedeem(p)
                }
                Spacer(Modifier.height(8.dp))
                // Like the dialog's own dismiss, Cancel does nothing while a redeem is running.
                SecondaryButton("Cancelar", Modifier.fillMaxWidth(), color = textSecondary) { if (!working) confirm = null }
            }
        }
    }
}

/**
 * Draws a tappable card with an emoji, a title and a subtitle, tinted by accent through a vertical
 * gradient and border. The caller's modifier comes first, so a weight passed in splits the row
 * width.
 */
@Composable
private fun ActionCard(emoji: String, title: String, subtitle: String, accent: Color, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(
        modifier.clip(RoundedCornerShape(16.dp))
            .background(Brush.verticalGradient(listOf(accent.copy(alpha = 0.16f), cardDark)))
            .border(1.dp, accent.copy(alpha = 0.3f), RoundedCornerShape(16.dp))
            .clickable { onClick() }.padding(14.dp)
    ) {
        Text(emoji, fontSize = 22.sp); Spacer(Modifier.height(8.dp))
        Text(title, style = TextStyle(color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold))
        Text(subtitle, style = TextStyle(color = textMuted, fontSize = 11.sp))
    }
}

/**
 * Draws one product row, with the redeem button enabled only when the given balance covers the
 * cost and stock allows it. Category picks the accent colour, and anything other than giftcard or
 * recarga falls back to brandSecondary.
 */
@Composable
fun ProductCard(p: StoreProductDto, balance: Long, onRedeem: () -> Unit) {
    // A null stock counts as 1, so products without a stock figure are treated as available. For
    // example, balance 500, cost 400 and stock 0 gives false.
    val canBuy = balance >= p.points_cost && (p.stock ?: 1) > 0
    val accent = when (p.category) { "giftcard" -> brandPrimary; "recarga" -> brandAccent; else -> brandSecondary }
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
            .background(Brush.horizontalGradient(listOf(surfaceDark, cardDark)))
            .border(1.dp, accent.copy(alpha = 0.3f), RoundedCornerShape(16.dp)).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(48.dp).clip(RoundedCornerShape(14.dp)).background(accent.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
            Text(p.emoji, fontSize = 24.sp)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(p.name, Modifier.weight(1f), style = TextStyle(color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold))
                Box(Modifier.clip(RoundedCornerShape(8.dp)).background(emerald.copy(alpha = 0.14f)).padding(horizontal = 7.dp, vertical = 2.dp)) {
                    Text(brl(p.value_brl_cents), style = TextStyle(color = emerald, fontSize = 11.sp, fontWeight = FontWeight.Bold))
                }
            }
            // Products without a description skip this line entirely.
            p.description?.let { Text(it, style = TextStyle(color = textMuted, fontSize = 12.sp)) }
            Spacer(Modifier.height(6.dp))
            Text("${p.points_cost} pontos", style = TextStyle(color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold))
        }
        Spacer(Modifier.width(10.dp))
        Box(
            Modifier.clip(RoundedCornerShape(12.dp))
                .background(if (canBuy) Brush.horizontalGradient(listOf(accent, accent.copy(alpha = 0.7f))) else Brush.horizontalGradient(listOf(cardDark, cardDark)))
                .clickable { if (canBuy) onRedeem() }.padding(horizontal = 16.dp, vertical = 11.dp)
        ) {
            // "Esgotado" appears only when stock is known and at most zero. A product the user
            // cannot afford still reads "Resgatar", in muted colour.
            Text(if (p.stock != null && p.stock <= 0) "Esgotado" else "Resgatar",
                style = TextStyle(color = if (canBuy) Color.White else textMuted, fontSize = 13.sp, fontWeight = FontWeight.Bold))
        }
    }
}
