/*
 * Shows the bingo room lobby by polling the rooms endpoint every three seconds and keeping only
 * rooms whose currency matches the build's target. Each kept room becomes a RoomCard. Tapping its
 * details button stores the room in detailsRoom, which opens RoomDetailsDialog. The card and the
 * dialog each compute the same entry rule: a current game id is present, and the room is either
 * selling, or drawing and the user has cards. Both then navigate to the route
 * "room/{id}/{gameId}". The small helpers label prize codes and lay out the counters and rows.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import br.com.quaviro.app.BuildConfig
import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.RoomDto
import br.com.quaviro.app.ui.components.BrandText
import br.com.quaviro.app.ui.components.PrimaryButton
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.SectionTitle
import br.com.quaviro.app.ui.components.SecondaryButton
import br.com.quaviro.app.ui.components.StatusChip
import br.com.quaviro.app.ui.theme.amber
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.dividerCol
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.surfaceDark
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary
import kotlinx.coroutines.delay

@Composable
fun LobbyScreen(nav: NavHostController) {
    // Holds the filtered room list, replaced as a whole on each poll that returns a body; the list
    // order is kept as the server sent it.
    var rooms by remember { mutableStateOf<List<RoomDto>>(emptyList()) }
    // Becomes true after the first poll attempt whether or not it succeeded, so a failed first
    // call shows the empty-room message instead of leaving the progress bar up.
    var loaded by remember { mutableStateOf(false) }
    // A non-null value opens the details dialog. It holds the RoomDto object as it was at tap
    // time, so later polls that replace rooms do not change what the open dialog shows.
    var detailsRoom by remember { mutableStateOf<RoomDto?>(null) }

    // PLAY_SAFE: salas de pontos; caso contrário, salas de dinheiro.
    val targetCurrency = if (BuildConfig.PLAY_SAFE) "points" else "money"

    // Keyed on Unit, the effect starts once when the screen enters composition and is cancelled
    // when it leaves, which ends the otherwise endless loop.
    LaunchedEffect(Unit) {
        // Poll a cada 3s para refletir em tempo real o status de cada sala (aguardando, vendas, ao vivo).
        while (true) {
            try {
                // Only rooms whose currency matches this build's target are kept. A null body (an
                // error status) changes nothing, and a failed call throws into the empty catch, so
                // the previous list stays on screen and polling goes on.
                RetrofitClient.api.rooms().body()?.let { body -> rooms = body.filter { it.currency == targetCurrency } }
            } catch (_: Throwable) { }
            // Setting this on every pass is harmless; only the first pass changes what is shown.
            loaded = true
            // The wait starts after the request finishes, so the real period is three seconds plus
            // the request time.
            delay(3_000)
        }
    }

    ScreenScaffold {
        Column(Modifier.fillMaxSize().padding(20.dp)) {
            BrandText("Salas de Bingo", size = 24)
            Spacer(Modifier.height(4.dp))
            Text("Status ao vivo de cada sala", style = TextStyle(color = textSecondary, fontSize = 13.sp))
            Spacer(Modifier.height(18.dp))

            // Three display states: nothing polled yet, polled with no matching rooms, or the room
            // list. After the first load, a failed poll keeps the last list visible.
            if (!loaded) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = brandPrimary,
                    trackColor = cardDark
                )
            } else if (rooms.isEmpty()) {
                Text("Nenhuma sala ativa no momento.", color = textSecondary)
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    // If current_game_id is null the buy tap does nothing. The card's button is
                    // also disabled in that case, because canEnter needs a game id.
                    items(rooms) { r ->
                        RoomCard(r,
                            onBuy = { r.current_game_id?.let { g -> nav.navigate("room/${r.id}/$g") } },
                            onDetails = { detailsRoom = r }
                        )
                    }
                }
            }
        }
    }

    // The dialog's buy action reads the game id from the stored snapshot and clears detailsRoom
    // before navigating, so the dialog is gone when the room screen opens.
    detailsRoom?.let { r ->
        RoomDetailsDialog(r, onDismiss = { detailsRoom = null }, onBuy = {
            val g = r.current_game_id
            detailsRoom = null
            if (g != null) nav.navigate("room/${r.id}/$g")
        })
    }
}

/**
 * Turns the server's prize codes into display text; any unknown code is shown unchanged, for
 * example "X" stays "X".
 */
internal fun prizeLabel(p: String): String = when (p) {
    "1L" -> "1ª linha"
    "2L" -> "2 linhas"
    "BINGO" -> "Bingo"
    else -> p
}

/**
 * Renders one room card. All state-dependent colours, labels and the enabled state come from the
 * two flags derived from game_state.
 */
@Composable
internal fun RoomCard(r: RoomDto, onBuy: () -> Unit, onDetails: () -> Unit) {
    val state = r.game_state
    val drawing = state == "drawing"
    val selling = state == "selling"
    // Examples: selling with game id 7 gives true; drawing without own cards gives false; any
    // state with a null game id gives false; any game_state other than the two known values gives
    // false.
    val canEnter = r.current_game_id != null && (selling || (drawing && r.has_my_cards))
    // Any game_state other than "drawing" or "selling" falls to the waiting label, muted colour
    // and neutral accent below.
    val statusLabel = when {
        drawing -> "Ao vivo"
        selling -> "Vendas abertas"
        else    -> "Aguardando"
    }
    val statusColor = when {
        drawing -> emerald
        selling -> amber
        else    -> textMuted
    }
    // The accent tints the card border at 35% alpha and the icon box at 15% alpha.
    val accent = when {
        drawing -> emerald
        selling -> amber
        else    -> dividerCol
    }

    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Brush.verticalGradient(listOf(surfaceDark, cardDark)))
            .border(1.dp, accent.copy(alpha = 0.35f), RoundedCornerShape(20.dp))
            .padding(18.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(44.dp).clip(RoundedCornerShape(12.dp))
                    .background(accent.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) { Text("🎱", fontSize = 22.sp) }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(r.name, style = TextStyle(color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold))
                // Money and points rooms both read their price from ticket_price_points. Only
                // money rooms pass it through moneyBRL and get the real-money note.
                val isMoney = r.currency == "money"
                val priceStr = if (isMoney) "${moneyBRL(r.ticket_price_points)} / cartela"
                               else "${r.ticket_price_points} pts / cartela"
                Text("$priceStr  •  ${r.variant} bolas", style = TextStyle(color = textSecondary, fontSize = 12.sp))
                if (isMoney) {
                    Text("💵 Sala em dinheiro real", style = TextStyle(color = emerald, fontSize = 11.sp, fontWeight = FontWeight.SemiBold))
                }
            }
            StatusChip(statusLabel, statusColor)
        }

        Spacer(Modifier.height(14.dp))
        // The middle section differs by state: live counters and the current prize while drawing,
        // prize percentages while selling, and a waiting note otherwise.
        when {
            drawing -> {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    InfoPill("👥 ${r.players}", "jogadores", Modifier.weight(1f))
                    InfoPill("🎫 ${r.cards_sold}", "cartelas", Modifier.weight(1f))
                    InfoPill("🔵 ${r.balls_count}", "bolas", Modifier.weight(1f))
                }
                Spacer(Modifier.height(10.dp))
                Text("Prêmio em jogo: ${prizeLabel(r.current_prize)}",
                    style = TextStyle(color = emerald, fontSize = 12.sp, fontWeight = FontWeight.SemiBold))
                // Explains why the button below is disabled for a user without cards in a running
                // draw.
                if (!r.has_my_cards) {
                    Spacer(Modifier.height(4.dp))
                    Text("🔒 Sorteio em andamento — vendas encerradas",
                        style = TextStyle(color = textMuted, fontSize = 11.sp))
                }
            }
            selling -> {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    InfoPill("${r.pct_to_1l}%", "1ª linha", Modifier.weight(1f))
                    InfoPill("${r.pct_to_2l}%", "2 linhas", Modifier.weight(1f))
                    InfoPill("${r.pct_to_bingo}%", "Bingo", Modifier.weight(1f))
                }
            }
            else -> {
                Text("Aguardando a próxima partida abrir…",
                    style = TextStyle(color = textMuted, fontSize = 12.sp))
            }
        }

        Spacer(Modifier.height(16.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            SecondaryButton("Detalhes", Modifier.weight(1f), color = textSecondary, onClick = onDetails)
            // Order matters: selling is checked first, then drawing splits on has_my_cards. "Em
            // sorteio" and "Em breve" always pair with a disabled button, since canEnter is false
            // in both cases.
            val buttonLabel = when {
                selling -> "Comprar cartelas"
                drawing && r.has_my_cards -> "Acompanhar"
                drawing -> "Em sorteio"
                else -> "Em breve"
            }
            // A selling room with a null game id still shows "Comprar cartelas" but stays
            // disabled.
            PrimaryButton(buttonLabel, Modifier.weight(1f), enabled = canEnter, onClick = onBuy)
        }
    }
}

/**
 * Draws a compact value-over-label tile. Callers pass Modifier.weight(1f) so that three tiles
 * share a row equally.
 */
@Composable
private fun InfoPill(value: String, label: String, modifier: Modifier = Modifier) {
    Column(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .background(cardDark)
            .padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(value, style = TextStyle(color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold))
        Text(label, style = TextStyle(color = textMuted, fontSize = 10.sp))
    }
}

@Composable
private fun RoomDetailsDialog(r: RoomDto, onDismiss: () -> Unit, onBuy: () -> Unit) {
    val drawing = r.game_state == "drawing"
    val selling = r.game_state == "selling"
    // Same entry rule as in RoomCard; the two must change together or the card and dialog will
    // disagree.
    val canEnter = r.current_game_id != null && (selling || (drawing && r.has_my_cards))
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(surfaceDark)
                .border(1.dp, dividerCol, RoundedCornerShape(24.dp))
                .padding(22.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(46.dp).clip(RoundedCornerShape(13.dp))
                        .background(brandPrimary.copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center
                ) { Text("🎱", fontSize = 24.sp) }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(r.name, style = TextStyle(color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold))
                    Text(
                        when { drawing -> "Sorteando ao vivo"; selling -> "Vendas abertas"; else -> "Aguardando" },
                        style = TextStyle(color = textSecondary, fontSize = 12.sp)
                    )
                }
            }

            Spacer(Modifier.height(18.dp))
            SectionTitle("Premiação")
            Spacer(Modifier.height(8.dp))
            DetailRow("1ª linha", "${r.pct_to_1l}% do bolão")
            DetailRow("2 linhas", "${r.pct_to_2l}% do bolão")
            DetailRow("Bingo (cartela cheia)", "${r.pct_to_bingo}% do bolão")

            Spacer(Modifier.height(16.dp))
            SectionTitle("Como funciona")
            Spacer(Modifier.height(8.dp))
            val isMoneyDlg = r.currency == "money"
            DetailRow("Preço da cartela", if (isMoneyDlg) moneyBRL(r.ticket_price_points) else "${r.ticket_price_points} pts")
            DetailRow("Variante", "${r.variant} bolas")
            // The millisecond interval is divided by 1000 for display; for example, 3000 shows as
            // "3s".
            DetailRow("Intervalo entre bolas", "${r.ball_interval_ms / 1000}s")
            DetailRow("Máx. cartelas por jogador", "${r.max_cards_per_user}")
            DetailRow("Mínimo p/ iniciar", "${r.min_cards_to_start} cartela(s)")

            // Live match figures appear only while drawing, matching the card's live counters.
            if (drawing) {
                Spacer(Modifier.height(16.dp))
                SectionTitle("Partida atual")
                Spacer(Modifier.height(8.dp))
                DetailRow("Jogadores", "${r.players}")
                DetailRow("Cartelas vendidas", "${r.cards_sold}")
                DetailRow("Bolas sorteadas", "${r.balls_count}")
                DetailRow("Prêmio em jogo", prizeLabel(r.current_prize))
            }

            Spacer(Modifier.height(22.dp))
            // When canEnter holds and the room is not selling, it must be drawing with the user's
            // cards, so the label switches to following the live draw.
            if (canEnter) PrimaryButton(
                if (selling) "Comprar cartelas" else "Acompanhar ao vivo",
                onClick = onBuy
            ) else {
                // This branch also covers a selling room with a null game id, which shows the
                // waiting text.
                Text(
                    if (drawing) "Sorteio em andamento — você não tem cartela nesta partida"
                    else "Aguardando a próxima partida",
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(color = textMuted, fontSize = 12.sp),
                    textAlign = TextAlign.Center
                )
            }
            Spacer(Modifier.height(10.dp))
            // Closing runs the same onDismiss as a tap outside or back press, which clears
            // detailsRoom in LobbyScreen.
            SecondaryButton("Fechar", Modifier.fillMaxWidth(), color = textSecondary, onClick = onDismiss)
        }
    }
}

@Composable
private fun DetailRow(label: String, value: String) {
    // The label takes the remaining width through weight(1f), pushing the value to the right edge.
    Row(Modifier.fillMaxWidth().padding(vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f), style = TextStyle(color = textSecondary, fontSize = 13.sp))
        Text(value, style = TextStyle(color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold))
    }
}
