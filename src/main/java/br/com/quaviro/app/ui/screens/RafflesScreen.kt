/*
 * Shows the monthly raffle screen: it reads ticket cost and draw day from the branding response,
 * loads the raffle list and lets the user buy tickets in each open raffle. RafflesScreen keeps all
 * of its state in remembered MutableStates, and a LaunchedEffect fills them once on first
 * composition. RaffleCard passes the chosen quantity back through onBuy. The screen then sends the
 * purchase in its own coroutine scope, shows a timed toast with the result and reloads the list
 * after a success. The smaller composables and helpers turn raw RaffleDto fields into display
 * values such as day counts, medals and whole-real amounts.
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import br.com.quaviro.app.api.RaffleDto
import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.ui.components.AppCard
import br.com.quaviro.app.ui.components.BackTopBar
import br.com.quaviro.app.ui.components.PrimaryButton
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.StatusChip
import br.com.quaviro.app.ui.theme.amber
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.brandSecondary
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.dividerCol
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary

import java.time.LocalDate
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Composable
fun RafflesScreen(nav: NavHostController) {
    // Holds the raffle list, which stays empty until reload succeeds; an empty list is also what a
    // failed load leaves behind.
    val raffles = remember { mutableStateOf<List<RaffleDto>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    // Starts at 100 and keeps that value unless the branding response carries a raffle section.
    val pointsPerTicket = remember { mutableStateOf(100) }
    // Zero means no fixed day is known, and ExplainerCard then shows the generic monthly wording.
    val drawDay = remember { mutableStateOf(0) }
    // A non-null value is shown as a green card above the content, and setting it back to null
    // hides that card.
    val toast = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so this runs once per entry into the composition. The two network steps sit
    // in separate runCatching blocks, so a branding failure still lets the raffle list load.
    LaunchedEffect(Unit) {
        runCatching {
            val b = RetrofitClient.api.branding().body()
            // If the body or its raffle section is null, both defaults above stay in place.
            b?.raffle?.let { r ->
                pointsPerTicket.value = r.pointsPerTicket
                drawDay.value = r.drawDayOfMonth
            }
        }
        runCatching { reload(raffles) }
        // This runs after both attempts whatever their outcome, so the spinner always gives way to
        // either the list or the empty-state card.
        loading.value = false
    }

    ScreenScaffold {
        Column(
            Modifier
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BackTopBar("Sorteios Mensais", onBack = { nav.popBackStack() })
            Spacer(Modifier.height(16.dp))
            // The value is copied to a local so the null check smart-casts it for Text.
            val t = toast.value
            if (t != null) {
                AppCard(color = emerald.copy(alpha = 0.35f)) {
                    Text(t, style = TextStyle(color = textPrimary, fontSize = 13.sp))
                }
                Spacer(Modifier.height(12.dp))
            }
            if (loading.value) {
                LinearProgressIndicator(Modifier.fillMaxWidth(), color = brandPrimary, trackColor = cardDark)
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    item {
                        ExplainerCard(pointsPerTicket.value, drawDay.value)
                    }
                    if (raffles.value.isEmpty()) {
                        item {
                            AppCard {
                                Text(
                                    "Nenhum sorteio disponível no momento.",
                                    style = TextStyle(color = textSecondary, fontSize = 13.sp)
                                )
                                Spacer(Modifier.height(4.dp))
                                Text(
                                    "Assim que um sorteio for aberto, as regras e a opção de compra aparecem aqui.",
                                    style = TextStyle(color = textMuted, fontSize = 11.sp)
                                )
                            }
                        }
                    } else {
                        // Items are keyed by raffle id, so each card's remembered quantity follows
                        // its raffle when reload returns the list in a new order.
                        items(raffles.value, key = { rd -> rd.id }) { r ->
                            RaffleCard(r, pointsPerTicket.value) { q ->
                                scope.launch {
                                    runCatching {
                                        // The request body is a single-entry map with key
                                        // "quantity" holding the selected count.
                                        val resp = RetrofitClient.api.buyTickets(r.id, mapOf("quantity" to q))
                                        if (resp.isSuccessful) {
                                            toast.value = "$q bilhete(s) comprado(s)"
                                            // The toast stays for 2.5 seconds before it is
                                            // cleared, and only then does the list reload, so
                                            // updated ticket totals appear after the delay.
                                            delay(2500)
                                            toast.value = null
                                            reload(raffles)
                                        } else {
                                            // The error body is parsed as ApiError while ignoring
                                            // unknown fields. A blank or absent message becomes
                                            // "Erro", and any parse or read exception becomes
                                            // "Erro ao comprar".
                                            val msg = try {
                                                val parser = Json { ignoreUnknownKeys = true }
                                                parser.decodeFromString<br.com.quaviro.app.api.ApiError>(
                                                    resp.errorBody()?.string() ?: "{}"
                                                ).message?.ifBlank { null } ?: "Erro"
                                            } catch (e: Throwable) {
                                                "Erro ao comprar"
                                            }
                                            toast.value = msg
                                            // Error toasts stay longer than the success toast, for
                                            // 3.5 seconds instead of 2.5.
                                            delay(3500)
                                            toast.value = null
                                        }
                                    }.onFailure { e ->
                                        toast.value = e.message ?: "Erro"
                                        // This catches exceptions from the request, from reading
                                        // the body and from the reload after a success, and shows
                                        // the exception message or "Erro".
                                        delay(3500)
                                        toast.value = null
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the gradient explainer card with four numbered steps. Step 1 interpolates the current
 * points-per-ticket value, and step 3 depends on drawDay.
 */
@Composable
private fun ExplainerCard(pointsPerTicket: Int, drawDay: Int) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(
                Brush.verticalGradient(
                    listOf(brandSecondary.copy(alpha = 0.16f), cardDark)
                )
            )
            .border(1.dp, brandSecondary.copy(alpha = 0.35f), RoundedCornerShape(20.dp))
            .padding(18.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(46.dp)
                    .clip(CircleShape)
                    .background(Brush.linearGradient(listOf(brandSecondary, amber))),
                contentAlignment = Alignment.Center
            ) {
                Text("🎁", fontSize = 24.sp)
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    "O que é o Sorteio Mensal?",
                    style = TextStyle(color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                )
                Text("Prêmios de verdade, todo mês", style = TextStyle(color = textSecondary, fontSize = 12.sp))
            }
        }
        Spacer(Modifier.height(12.dp))
        Text(
            "É um sorteio promocional: você troca seus pontos por bilhetes e concorre a prêmios em dinheiro. Quanto mais bilhetes, mais chances de ganhar.",
            style = TextStyle(color = textSecondary, fontSize = 13.sp, lineHeight = 19.sp)
        )
        Spacer(Modifier.height(14.dp))
        StepRow("1", "Compre bilhetes", "Cada bilhete custa $pointsPerTicket pontos.")
        StepRow("2", "Mais bilhetes, mais chances", "Cada bilhete é um número concorrendo.")
        StepRow(
            "3",
            if (drawDay > 0) "Sorteio todo dia $drawDay" else "Sorteio uma vez por mês",
            "Apuração automática e auditável."
        )
        StepRow("4", "Ganhou? Recebe o prêmio", "O valor cai direto pra você.")
        Spacer(Modifier.height(10.dp))
        Text(
            "Promoção nos termos da Lei nº 5.768/71 • +18 • jogue com responsabilidade.",
            style = TextStyle(color = textMuted, fontSize = 10.sp)
        )
    }
}

/**
 * Draws one numbered step as a circular badge holding n, followed by a title and a muted
 * description stacked in a column.
 */
@Composable
private fun StepRow(n: String, title: String, desc: String) {
    Row(Modifier.padding(vertical = 5.dp), verticalAlignment = Alignment.Top) {
        Box(
            Modifier
                .size(22.dp)
                .clip(CircleShape)
                .background(brandSecondary.copy(alpha = 0.22f)),
            contentAlignment = Alignment.Center
        ) {
            Text(n, style = TextStyle(color = amber, fontSize = 12.sp, fontWeight = FontWeight.Bold))
        }
        Spacer(Modifier.width(10.dp))
        Column {
            Text(title, style = TextStyle(color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold))
            Text(desc, style = TextStyle(color = textMuted, fontSize = 12.sp))
        }
    }
}

@Composable
private fun RaffleCard(dto: RaffleDto, pointsPerTicket: Int, onBuy: (Int) -> Unit) {
    // Keyed on dto.id, so the counter starts at 1 for each raffle and resets if this slot is
    // reused for a different id.
    val qty = remember(dto.id) { mutableStateOf(1) }
    // This is recomputed on every recomposition against the device's current date.
    val days = daysUntil(dto.draw_date)

    AppCard(color = brandSecondary.copy(alpha = 0.35f)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                dto.name,
                Modifier.weight(1f),
                style = TextStyle(color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            )
            // Only the exact string "open" shows as open in green. Any other status shows as
            // drawing in amber.
            StatusChip(
                if (dto.status == "open") "Aberto" else "Sorteando",
                if (dto.status == "open") emerald else amber
            )
        }
        Spacer(Modifier.height(8.dp))

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // A positive count shows the number, zero shows "Hoje", and a past or unparsable date
            // (-1) shows a dash. The label is singular only when exactly one day remains.
            InfoPill(
                value = if (days > 0) "$days" else if (days == 0L) "Hoje" else "—",
                label = if (days == 1L) "dia p/ sortear" else "dias p/ sortear",
                modifier = Modifier.weight(1f)
            )
            InfoPill(value = "${dto.total_tickets}", label = "bilhetes", modifier = Modifier.weight(1f))
            InfoPill(value = "$pointsPerTicket", label = "pts/bilhete", modifier = Modifier.weight(1f))
        }
        Spacer(Modifier.height(6.dp))
        // Shows the first ten characters of draw_date, which is the same slice that daysUntil
        // parses.
        Text("Sorteio em ${dto.draw_date.take(10)}", style = TextStyle(color = textMuted, fontSize = 11.sp))

        Spacer(Modifier.height(12.dp))
        Text(
            "PRÊMIOS",
            style = TextStyle(color = textMuted, fontSize = 10.sp, letterSpacing = 1.sp)
        )
        Spacer(Modifier.height(6.dp))
        for (p in dto.prizes) {
            Row(Modifier.padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                // Prizes render in the order the DTO lists them, and the rank only picks the
                // medal.
                Text(medal(p.rank), style = TextStyle(fontSize = 15.sp))
                Spacer(Modifier.width(8.dp))
                Text(
                    p.description,
                    Modifier.weight(1f),
                    style = TextStyle(color = textSecondary, fontSize = 14.sp)
                )
                val cents = p.amount_brl_cents
                if (cents != null) {
                    // Cents become whole reais with no decimals, rounded half up and formatted in
                    // the default locale. For example, 150050 cents gives 1500.5, which displays
                    // as "R$ 1501". A prize with null cents shows no amount.
                    val reais = String.format("%.0f", cents / 100.0)
                    Text(
                        "R$ $reais",
                        style = TextStyle(color = emerald, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    )
                }
            }
        }

        // The quantity stepper and buy button appear only for open raffles. Every other status
        // shows the closed-sales note instead.
        if (dto.status == "open") {
            Spacer(Modifier.height(14.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Bilhetes",
                    Modifier.weight(1f),
                    style = TextStyle(color = textSecondary, fontSize = 13.sp)
                )
                // Decrement stops at 1, so the quantity can never drop to zero. The plus button
                // just adds one each tap.
                StepBtn("−") { if (qty.value > 1) qty.value = qty.value - 1 }
                Text(
                    "${qty.value}",
                    Modifier.widthIn(min = 36.dp),
                    style = TextStyle(color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold),
                    textAlign = TextAlign.Center
                )
                StepBtn("+") { qty.value = qty.value + 1 }
            }
            Spacer(Modifier.height(12.dp))
            // The point total is display only, for example 3 tickets at 100 points shows 300 pts.
            // onBuy receives just the quantity.
            PrimaryButton(
                "Comprar ${qty.value} bilhete(s) • ${qty.value * pointsPerTicket} pts"
            ) { onBuy(qty.value) }
        } else {
            Spacer(Modifier.height(12.dp))
            Text("Vendas encerradas — sorteio em andamento.", style = TextStyle(color = textMuted, fontSize = 12.sp))
        }
    }
}

/**
 * A 38dp rounded, bordered box that runs onClick when tapped.
 */
@Composable
private fun StepBtn(label: String, onClick: () -> Unit) {
    Box(
        Modifier
            .size(38.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(cardDark)
            .border(1.dp, dividerCol, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(label, style = TextStyle(color = brandPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold))
    }
}

/**
 * Applies the caller's modifier first, so the row's weight sizes the pill before clip, background
 * and padding are added.
 */
@Composable
private fun InfoPill(value: String, label: String, modifier: Modifier = Modifier) {
    Column(
        modifier.clip(RoundedCornerShape(12.dp)).background(cardDark).padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(value, style = TextStyle(color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold))
        Text(label, style = TextStyle(color = textMuted, fontSize = 10.sp), textAlign = TextAlign.Center)
    }
}

/**
 * Ranks 1 to 3 get gold, silver and bronze medals, and any other rank gets the generic medal.
 */
private fun medal(rank: Int): String = when (rank) {
    1 -> "🥇"
    2 -> "🥈"
    3 -> "🥉"
    else -> "🏅"
}

/**
 * Parses the first ten characters as an ISO local date and counts whole days from today. A date
 * one day ahead returns 1, today returns 0 and past dates are negative. A parse failure returns
 * -1, which the card displays the same as a past date.
 */
private fun daysUntil(dateStr: String): Long {
    return runCatching {
        ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(dateStr.take(10)))
    }.getOrElse { -1 }
}

/**
 * A null body, which Retrofit returns for unsuccessful responses, clears the list to empty. Thrown
 * exceptions propagate to the caller, and both callers wrap this in runCatching.
 */
private suspend fun reload(state: MutableState<List<RaffleDto>>) {
    val list = RetrofitClient.api.raffles().body()
    state.value = list ?: emptyList()
}
