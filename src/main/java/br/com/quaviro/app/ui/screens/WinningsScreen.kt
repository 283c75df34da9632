/*
 * Loads the user's prize winnings once from the API and shows a summary card, a list of prizes and
 * a receipt dialog for a tapped item. WinningsScreen holds all the state: a LaunchedEffect calls
 * RetrofitClient.api.winnings(), copies total, count and items from the response body, then clears
 * the loading flag. The list area shows a progress bar, an empty message or a LazyColumn of
 * WinningRow, in that order of priority. Tapping a row stores that item in receipt, which opens
 * ReceiptDialog until it is closed. prizeInfo turns a reason code into a label, an emoji and a
 * colour for both row and dialog, and fmtDate reshapes a timestamp string.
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
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController

import br.com.quaviro.app.api.RetrofitClient
import br.com.quaviro.app.api.WinningDto
import br.com.quaviro.app.ui.components.BackTopBar
import br.com.quaviro.app.ui.components.PrimaryButton
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.theme.amber
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.dividerCol
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.surfaceDark
import br.com.quaviro.app.ui.theme.textMuted
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary

@Composable
fun WinningsScreen(nav: NavHostController) {
    // The total and count shown in the header come straight from the response and are not
    // recomputed from items.
    var total by remember { mutableStateOf(0L) }
    var count by remember { mutableStateOf(0) }
    var items by remember { mutableStateOf<List<WinningDto>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    // A null value means no dialog. A row tap sets it to that row's item, and closing the dialog
    // sets it back to null.
    var receipt by remember { mutableStateOf<WinningDto?>(null) }

    // With a Unit key this runs once when the screen enters composition, not on each
    // recomposition. runCatching absorbs request errors, so a failure or a null body leaves the
    // defaults (0, 0, empty list). loading is cleared outside runCatching, so it is cleared on
    // success, failure and empty body alike, and the screen then falls through to the empty
    // message.
    LaunchedEffect(Unit) {
        runCatching {
            RetrofitClient.api.winnings().body()?.let {
                total = it.total; count = it.count; items = it.items
            }
        }
        loading = false
    }

    ScreenScaffold {
        Column(Modifier.fillMaxSize().padding(20.dp)) {
            BackTopBar("Meus Ganhos", onBack = { nav.popBackStack() })
            Spacer(Modifier.height(16.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(
                        Brush.verticalGradient(
                            listOf(emerald.copy(alpha = 0.18f), cardDark)
                        )
                    )
                    .border(1.dp, emerald.copy(alpha = 0.4f), RoundedCornerShape(20.dp))
                    .padding(18.dp),
            ) {
                Text(
                    "TOTAL GANHO EM PRÊMIOS",
                    style = TextStyle(color = textSecondary, fontSize = 11.sp, letterSpacing = 1.sp),
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    "$total pts",
                    style = TextStyle(color = emerald, fontSize = 32.sp, fontWeight = FontWeight.Black),
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    "em $count prêmio(s) — toque num item pra ver o comprovante",
                    style = TextStyle(color = textMuted, fontSize = 12.sp),
                )
            }

            Spacer(Modifier.height(16.dp))

            // loading is tested first so the empty message does not appear while items is still
            // the initial empty list.
            when {
                loading -> LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = brandPrimary,
                    trackColor = cardDark,
                )
                items.isEmpty() -> Box(
                    modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "Você ainda não ganhou prêmios.\nJogue uma partida e boa sorte! 🍀",
                        textAlign = TextAlign.Center,
                        style = TextStyle(color = textMuted, fontSize = 13.sp),
                    )
                }
                else -> LazyColumn(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Using the item id as key keeps row identity stable across updates.
                    // LazyColumn requires keys to be unique, so duplicate ids in the response
                    // would break the list.
                    items(items, key = { it.id }) { w ->
                        WinningRow(w, onClick = { receipt = w })
                    }
                }
            }
        }
    }

    // The dialog is composed outside the scaffold and exists only while receipt is non-null. Both
    // the Dialog's dismiss request and the Fechar button call onClose, which resets receipt.
    receipt?.let { w ->
        ReceiptDialog(dto = w, onClose = { receipt = null })
    }
}

@Composable
fun WinningRow(dto: WinningDto, onClick: () -> Unit) {
    // info.first is the label, info.second is the emoji and info.third is the accent colour.
    val info = prizeInfo(dto.reason)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(surfaceDark)
            .border(1.dp, dividerCol, RoundedCornerShape(14.dp))
            .clickable { onClick() }
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The circle is tinted with the prize colour at 16% alpha, for example amber for
        // prize_bingo and emerald for the line prizes.
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(info.third.copy(alpha = 0.16f)),
            contentAlignment = Alignment.Center,
        ) {
            Text(info.second, fontSize = 20.sp)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(
                info.first,
                style = TextStyle(color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold),
            )
            // A missing room name shows as "Bingo" here, while the receipt shows "—" for the same
            // case.
            Text(
                "${dto.room_name ?: "Bingo"}  •  ${fmtDate(dto.created_at)}",
                style = TextStyle(color = textMuted, fontSize = 12.sp),
            )
        }
        Text(
            "+${dto.delta_points} pts",
            style = TextStyle(color = emerald, fontSize = 15.sp, fontWeight = FontWeight.Bold),
        )
    }
}

@Composable
private fun ReceiptDialog(dto: WinningDto, onClose: () -> Unit) {
    val info = prizeInfo(dto.reason)
    // Tapping outside the dialog or pressing back sends the dismiss request, which runs the same
    // onClose as the button.
    Dialog(onDismissRequest = onClose) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .background(surfaceDark)
                .border(1.dp, emerald.copy(alpha = 0.4f), RoundedCornerShape(22.dp))
                .padding(22.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(info.second, fontSize = 40.sp)
            Spacer(Modifier.height(6.dp))
            Text(
                "Comprovante de Prêmio",
                style = TextStyle(color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold),
            )
            Spacer(Modifier.height(2.dp))
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(emerald.copy(alpha = 0.14f))
                    .border(1.dp, emerald.copy(alpha = 0.4f), RoundedCornerShape(20.dp))
                    .padding(horizontal = 14.dp, vertical = 4.dp),
            ) {
                Text(
                    "✓ PAGO",
                    style = TextStyle(color = emerald, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp),
                )
            }

            Spacer(Modifier.height(18.dp))

            Text(
                "+${dto.delta_points} pts",
                style = TextStyle(color = emerald, fontSize = 34.sp, fontWeight = FontWeight.Black),
            )

            Spacer(Modifier.height(18.dp))

            ReceiptRow("Prêmio", info.first)
            ReceiptRow("Sala", dto.room_name ?: "—")
            ReceiptRow("Data", fmtDate(dto.created_at))
            // The ball count is shown only for a full bingo that has a recorded count. Line prizes
            // hide it even if the field is present.
            if (dto.ball_count_at_bingo != null && dto.reason == "prize_bingo") {
                ReceiptRow("Bingo na bola", dto.ball_count_at_bingo.toString())
            }
            // balance_after is printed as received, with no formatting or check.
            ReceiptRow("Saldo após", "${dto.balance_after} pts")

            Spacer(Modifier.height(10.dp))
            Box(Modifier.fillMaxWidth().height(1.dp).background(dividerCol))
            Spacer(Modifier.height(10.dp))

            Text(
                "PROTOCOLO",
                style = TextStyle(color = textMuted, fontSize = 10.sp, letterSpacing = 1.sp),
            )
            Spacer(Modifier.height(2.dp))
            // The id is upper-cased and set in monospace so it reads as a protocol code. Its text
            // is not otherwise changed.
            Text(
                dto.id.uppercase(),
                style = TextStyle(color = textSecondary, fontSize = 11.sp, fontFamily = FontFamily.Monospace),
                textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(18.dp))
            PrimaryButton("Fechar", onClick = onClose)
        }
    }
}

@Composable
private fun ReceiptRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            style = TextStyle(color = textSecondary, fontSize = 13.sp),
            modifier = Modifier.weight(1f),
        )
        Text(
            value,
            style = TextStyle(color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold),
        )
    }
}

/**
 * Known reason codes map to fixed labels. Any other code is shown as its raw string with a trophy
 * and emerald, so new codes still render. For example, "prize_2l" gives ("2 linhas", "🎯",
 * emerald).
 */
private fun prizeInfo(reason: String): Triple<String, String, Color> = when (reason) {
    "prize_1l" -> Triple("1ª linha", "🎯", emerald)
    "prize_2l" -> Triple("2 linhas", "🎯", emerald)
    "prize_bingo" -> Triple("Bingo", "👑", amber)
    else -> Triple(reason, "🏆", emerald)
}

/**
 * The parts are taken by fixed character positions: 0–3 year, 5–6 month, 8–9 day and 11–15 time.
 * The separators are never checked. A string shorter than 16 characters makes substring throw, and
 * the catch then returns the first 16 characters, which for such a string is the whole string.
 */
private fun fmtDate(s: String): String = try {
    // ISO timestamp → "dd/MM/yyyy às HH:mm"
    val y = s.substring(0, 4)
    val mo = s.substring(5, 7)
    val d = s.substring(8, 10)
    // The end index is 16 so the five characters "HH:mm" are taken together with their colon, and
    // seconds and zone are dropped.
    val h = s.substring(11, 16)
    "$d/$mo/$y às $h"
} catch (_: Throwable) { s.take(16) }
