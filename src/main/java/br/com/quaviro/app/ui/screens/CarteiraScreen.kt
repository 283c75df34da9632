/*
 * Renders the wallet screen: on first composition it fetches the balance, the entry history and
 * any active Pix charge, one after another, then shows a balance card, an optional countdown card
 * for the pending charge and a list of entries. The fetched values live in remembered state that
 * drives recomposition. A second effect, keyed on the charge id, counts the remaining seconds down
 * once per second and clears the charge at zero. The top-level helpers format cents as reais,
 * shorten ISO timestamps and map entry reason codes to a label, icon and tint.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import br.com.quaviro.app.api.ChargeStatusDto
import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.WalletEntryDto
import br.com.quaviro.app.ui.components.AppCard
import br.com.quaviro.app.ui.components.BackTopBar
import br.com.quaviro.app.ui.components.PrimaryButton
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.SecondaryButton
import br.com.quaviro.app.ui.theme.amber
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.brandSecondary
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.dangerRed
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.surfaceDark
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary

import kotlinx.coroutines.delay

import kotlin.math.abs

/**
 * Formats a cent amount with a "- " prefix for negatives, the "R$ " symbol and a comma decimal
 * separator, with no thousands grouping; for example 123456 gives "R$ 1234,56" and -500 gives "-
 * R$ 5,00".
 */
fun moneyBRL(cents: Long): String {
    val sign = if (cents < 0) "- " else ""
    val amount = abs(cents)
    // The number is formatted in the default locale, so the replace turns a dot separator into a
    // comma; a locale that already uses a comma is left unchanged.
    return sign + "R$ " + "%.2f".format(amount / 100.0).replace('.', ',')
}

/**
 * Turns an ISO timestamp of the form YYYY-MM-DDTHH:MM... into "DD/MM HH:MM" by splitting at 'T'
 * and at the dashes.
 */
private fun shortDate(iso: String): String = runCatching {
    val date = iso.substringBefore('T'); val time = iso.substringAfter('T').take(5)
    // A date with fewer than three dash-separated parts throws here, so runCatching falls back to
    // the first ten characters of the input.
    val (_, m, d) = date.split('-')
    "$d/$m $time"
}.getOrDefault(iso.take(10))

/**
 * Unrecognised reason codes fall through to the generic "Ajuste" entry, so a new server code still
 * renders instead of failing.
 */
private fun reasonMeta(r: String): ReasonMeta = when (r) {
    "deposit" -> ReasonMeta("Depósito", "⬇️", emerald)
    "withdraw" -> ReasonMeta("Saque", "⬆️", brandSecondary)
    "bet" -> ReasonMeta("Aposta", "🎟️", brandPrimary)
    "refund" -> ReasonMeta("Estorno", "↩️", textSecondary)
    "prize" -> ReasonMeta("Prêmio", "🏆", brandSecondary)
    else -> ReasonMeta("Ajuste", "⚙️", textSecondary)
}

@Composable
fun CarteiraScreen(nav: NavHostController) {
    // Defaults to zero until the balance call succeeds; if the call fails it stays zero.
    var cents by remember { mutableStateOf(0L) }
    val history = remember { mutableStateOf<List<WalletEntryDto>>(emptyList()) }
    // Stays true until all three requests have finished; it hides the balance and suppresses the
    // empty-history message meanwhile.
    var loading by remember { mutableStateOf(true) }
    val pending = remember { mutableStateOf<ChargeStatusDto?>(null) }
    // Seconds left on the pending charge, decremented locally by the countdown effect rather than
    // re-fetched.
    var pendingSecs by remember { mutableStateOf(0) }

    // Keyed on Unit, so it runs once per entry into the composition. Each call has its own
    // runCatching, so a failure in one request leaves that value at its default and the next
    // request still runs.
    LaunchedEffect(Unit) {
        runCatching { cents = RetrofitClient.api.walletBalance().body()?.balance_cents ?: 0L }
        runCatching { history.value = RetrofitClient.api.walletHistory().body().orEmpty() }
        // The seconds are set right after the charge, with no suspension in between, so the
        // countdown effect relaunched by the new id already sees the correct value.
        runCatching { pending.value = RetrofitClient.api.activeCharge().body(); pendingSecs = pending.value?.seconds_left ?: 0 }
        loading = false
    }
    // contador regressivo da cobrança pendente
    LaunchedEffect(pending.value?.id) {
        // Covers both the first launch, before any charge has loaded, and the relaunch after the
        // countdown clears the charge.
        if (pending.value == null) return@LaunchedEffect
        while (pendingSecs > 0) { delay(1000); pendingSecs -= 1 }
        // Clearing the charge hides the card and changes the effect key to null, so the effect
        // restarts and returns at once.
        pending.value = null
    }

    ScreenScaffold {
        Column(Modifier.fillMaxSize().padding(20.dp)) {
            BackTopBar(title = "Carteira", onBack = { nav.popBackStack() })
            Spacer(Modifier.height(18.dp))

            // Cartão de saldo (destaque)
            Column(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(22.dp))
                    .background(Brush.linearGradient(listOf(emerald.copy(alpha = 0.22f), cardDark)))
                    .border(1.dp, emerald.copy(alpha = 0.4f), RoundedCornerShape(22.dp))
                    .padding(20.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("SALDO DISPONÍVEL", style = TextStyle(color = textSecondary, fontSize = 11.sp, letterSpacing = 1.2.sp))
                    Spacer(Modifier.weight(1f))
                    Box(Modifier.size(34.dp).clip(CircleShape).background(emerald.copy(alpha = 0.18f)),
                        contentAlignment = Alignment.Center) { Text("💵", style = TextStyle(fontSize = 16.sp)) }
                }
                Spacer(Modifier.height(8.dp))
                // An em dash is shown while loading so a zero balance is not displayed before the
                // real value arrives.
                Text(if (loading) "—" else moneyBRL(cents), style = TextStyle(color = emerald, fontSize = 38.sp, fontWeight = FontWeight.Black))
                Spacer(Modifier.height(18.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    Box(Modifier.weight(1f)) {
                        PrimaryButton("⬇  Depositar", onClick = { nav.navigate(Screen.Deposito.route) })
                    }
                    Box(Modifier.weight(1f)) {
                        SecondaryButton("⬆  Sacar", onClick = { nav.navigate(Screen.Saque.route) }, color = emerald)
                    }
                }
                Spacer(Modifier.height(10.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("⚡", style = TextStyle(fontSize = 12.sp))
                    Spacer(Modifier.width(6.dp))
                    Text("Depósito instantâneo via Pix • saque solicitado pelo suporte", style = TextStyle(color = textMuted, fontSize = 12.sp))
                }
            }

            // Cobrança PIX pendente
            pending.value?.let { p ->
                if (pendingSecs > 0) {
                    Spacer(Modifier.height(16.dp))
                    // The tap passes the charge id to the deposit route as a query argument, so
                    // that screen can reopen this charge.
                    AppCard(color = amber.copy(alpha = 0.5f), onClick = { nav.navigate("${Screen.Deposito.route}?chargeId=${p.id}") }) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("💸 Pagamento pendente: ${moneyBRL(p.amount_cents)}", color = textPrimary, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                            Spacer(Modifier.weight(1f))
                            // For 125 seconds left, mm is "02" and ss is "05", shown as "02:05".
                            val mm = (pendingSecs / 60).toString().padStart(2, '0')
                            val ss = (pendingSecs % 60).toString().padStart(2, '0')
                            Text("🕐 $mm:$ss", color = amber, fontWeight = FontWeight.Black, fontSize = 16.sp)
                        }
                        Spacer(Modifier.height(4.dp))
                        Text("Toque para pagar — o site já confirmou", color = textMuted, fontSize = 12.sp)
                    }
                }
            }

            Spacer(Modifier.height(22.dp))
            Text("Extrato", style = TextStyle(color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold))
            Spacer(Modifier.height(10.dp))
            // The empty-state panel appears only after loading finishes; while loading, the list
            // branch renders an empty list, so nothing is shown.
            if (!loading && history.value.isEmpty()) {
                Column(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(surfaceDark.copy(alpha = 0.5f)).padding(vertical = 30.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("🧾", style = TextStyle(fontSize = 30.sp))
                    Spacer(Modifier.height(8.dp)); Text("Sem movimentações ainda", style = TextStyle(color = textSecondary, fontSize = 14.sp))
                    Text("Faça seu primeiro depósito", style = TextStyle(color = textMuted, fontSize = 12.sp))
                }
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Entry ids serve as stable keys, so list items keep their identity when the
                    // history changes.
                    items(history.value, key = { it.id }) { e ->
                        val meta = reasonMeta(e.reason)
                        // The sign comes from kind, not from the amount: only "credit" shows "+"
                        // in green, and every other kind shows "-" in red.
                        val positive = e.kind == "credit"
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
                                .background(surfaceDark.copy(alpha = 0.55f)).padding(12.dp),
                        ) {
                            Box(Modifier.size(34.dp).clip(CircleShape).background(meta.tint.copy(alpha = 0.18f)), contentAlignment = Alignment.Center) { Text(meta.icon, fontSize = 15.sp) }
                            Spacer(Modifier.width(10.dp))
                            Column(Modifier.weight(1f)) {
                                Text(meta.label, color = textPrimary, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                                Text(shortDate(e.created_at), color = textMuted, fontSize = 11.sp)
                            }
                            // removePrefix strips the "- " that moneyBRL adds to negative amounts,
                            // so a debit of -500 shows "- R$ 5,00" rather than a doubled sign, and
                            // a credit of 1500 shows "+ R$ 15,00".
                            Text(
                                "${if (positive) "+" else "-"} ${moneyBRL(e.amount_cents).removePrefix("- ")}",
                                color = if (positive) emerald else dangerRed,
                                fontWeight = FontWeight.Black, fontSize = 14.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}
