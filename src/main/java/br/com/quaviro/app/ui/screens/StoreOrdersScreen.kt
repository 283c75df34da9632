/*
 * Shows the signed-in user's store redemptions, fetched once when the screen enters composition.
 * The fetch fills `orders` and clears `loading`, and those two values decide whether the body
 * shows a progress bar, an empty-state message or a lazy list of cards. Each card maps the order's
 * status string to a label, colour and status-specific footer. Only fulfilled orders that have a
 * voucher code show that code, with a copy action. `fmtDate` rebuilds the creation timestamp for
 * display by slicing it at fixed positions.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.StoreOrderDto
import br.com.quaviro.app.ui.components.BackTopBar
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.StatusChip
import br.com.quaviro.app.ui.theme.amber
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.dividerCol
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.rose
import br.com.quaviro.app.ui.theme.surfaceDark
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary

@Composable
fun StoreOrdersScreen(nav: NavHostController) {
    // Starts empty, so the list shows nothing until the request finishes.
    var orders by remember { mutableStateOf<List<StoreOrderDto>>(emptyList()) }
    // Starts true so the first frame shows the progress bar instead of the empty message.
    var loading by remember { mutableStateOf(true) }
    // The `Unit` key means this runs once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        // Any thrown error is swallowed, which leaves `orders` empty, so a network failure looks
        // the same as having no redemptions.
        try {
            val r = RetrofitClient.api.storeOrders()
            // `body()` is null on a non-successful response, and `orEmpty` turns that into an
            // empty list.
            orders = r.body().orEmpty()
        } catch (_: Throwable) {}
        // Runs after both success and failure, so the progress bar never stays up once the request
        // has ended.
        loading = false
    }

    ScreenScaffold {
        Column(Modifier.fillMaxSize().padding(20.dp)) {
            BackTopBar(title = "Meus Resgates", onBack = { nav.popBackStack() })
            Spacer(Modifier.height(16.dp))

            // `loading` is checked before emptiness so the empty message cannot flash while the
            // fetch is still running.
            when {
                loading -> LinearProgressIndicator(Modifier.fillMaxWidth(), color = brandPrimary, trackColor = cardDark)
                orders.isEmpty() -> Text("Você ainda não resgatou nada na loja.", color = textSecondary)
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // `LazyColumn` needs each key to be unique, so two orders with the same `id`
                    // would fail at runtime.
                    items(orders, key = { it.id }) { o -> OrderCard(o) }
                }
            }
        }
    }
}

@Composable
private fun OrderCard(o: StoreOrderDto) {
    val clipboard = LocalClipboardManager.current
    // Only the exact strings "fulfilled" and "cancelled" are matched; any other value, including
    // an unknown one, is shown as in processing.
    val (statusLabel, statusColor) = when (o.status) {
        "fulfilled" -> "Entregue" to emerald
        "cancelled" -> "Cancelado" to rose
        else -> "Em processamento" to amber
    }
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
            .background(surfaceDark).border(1.dp, dividerCol, RoundedCornerShape(16.dp)).padding(14.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight lets the name take the leftover width, so the chip stays at the right
            // edge.
            Text(o.product_name, style = TextStyle(color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold), modifier = Modifier.weight(1f))
            StatusChip(statusLabel, statusColor)
        }
        Spacer(Modifier.height(4.dp))
        // For example, 500 points spent gives "500 pts  •  " followed by the formatted date.
        Text("${o.points_spent} pts  •  ${fmtDate(o.created_at)}",
            style = TextStyle(color = textMuted, fontSize = 12.sp))

        when (o.status) {
            "fulfilled" -> {
                // A fulfilled order with a null `voucher_code` shows no code block and no note.
                o.voucher_code?.let { code ->
                    Spacer(Modifier.height(12.dp))
                    Text("SEU CÓDIGO", style = TextStyle(color = textMuted, fontSize = 10.sp, letterSpacing = 1.sp))
                    Spacer(Modifier.height(4.dp))
                    Row(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                            .background(emerald.copy(alpha = 0.10f))
                            .border(1.dp, emerald.copy(alpha = 0.35f), RoundedCornerShape(10.dp))
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(code, style = TextStyle(color = emerald, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace),
                            modifier = Modifier.weight(1f))
                        Text(
                            "Copiar",
                            style = TextStyle(color = brandPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold),
                            modifier = Modifier.clip(RoundedCornerShape(8.dp))
                                .clickable { clipboard.setText(AnnotatedString(code)) }
                                .padding(horizontal = 8.dp, vertical = 4.dp)
                        )
                    }
                    // The note is nested inside the voucher branch, so it appears only for
                    // fulfilled orders that also have a code.
                    o.note?.let { note ->
                        Spacer(Modifier.height(6.dp))
                        Text(note, style = TextStyle(color = textMuted, fontSize = 11.sp))
                    }
                }
            }
            "cancelled" -> {
                Spacer(Modifier.height(8.dp))
                Text("Pedido cancelado — pontos reembolsados.", style = TextStyle(color = textMuted, fontSize = 12.sp))
            }
            else -> {
                Spacer(Modifier.height(8.dp))
                Text("Estamos processando seu resgate. O código aparece aqui assim que entregue.",
                    style = TextStyle(color = textMuted, fontSize = 12.sp))
            }
        }
    }
}

// Turns an ISO-like timestamp into "dd/MM/yyyy às HH:mm"; falls back to the first 16 characters.
private fun fmtDate(s: String): String {
    // Reads the year from characters 0–3, month from 5–6, day from 8–9 and time from 11–15, with
    // no check of the separators. A string shorter than 16 characters throws inside `substring`,
    // and the fallback then returns the whole string unchanged.
    return try {
        val d = s.substring(8, 10); val m = s.substring(5, 7); val y = s.substring(0, 4)
        val t = s.substring(11, 16)
        "$d/$m/$y às $t"
    } catch (_: Throwable) { s.take(16) }
}
