/*
 * Hidden tool for tuning where each number's voice clip starts and ends: pick a label in the grid,
 * nudge the start or end by 10 or 100 ms, listen, and export the map. times is this screen's
 * snapshot copy of the cuts, seeded from BingoVoice.range. adjust writes each change into both
 * times and BingoVoice.setRange, then replays the cut through play, which also selects the label.
 * Buttons and grid cells get action objects that hold times, selected or nav.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import br.com.quaviro.app.ui.BingoVoice
import br.com.quaviro.app.ui.components.BackTopBar
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.components.SectionTitle
import br.com.quaviro.app.ui.theme.brandPrimary
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.surfaceDark
import br.com.quaviro.app.ui.theme.textPrimary
import br.com.quaviro.app.ui.theme.textSecondary

/** Tela oculta de ajuste dos cortes da voz: escolhe um rótulo, ouve e move início/fim. */
@Composable
fun DevSoundsScreen(nav: NavHostController) {
    // Read once per entry into the screen. The first label starts selected, so an empty list makes
    // first() throw.
    val labels = remember { BingoVoice.getLabels() }
    // label -> (inicioMs, fimMs), começando pelos cortes atuais do BingoVoice.
    val times = remember {
        // The !! means every label must already have a range in BingoVoice; a label without one
        // throws when the screen opens.
        mutableStateMapOf<Int, Pair<Int, Int>>().apply { labels.forEach { put(it, BingoVoice.range(it)!!) } }
    }
    val selected = remember { mutableStateOf(labels.first()) }
    val showExport = remember { mutableStateOf(false) }
    // Both times and selected are snapshot state, so this read makes the screen recompose whenever
    // either one changes.
    val (start, end) = times.getValue(selected.value)

    ScreenScaffold {
        Column(Modifier.fillMaxSize().padding(20.dp)) {
            BackTopBar("🔊 Dev — Sons", onBack = DevSoundsPopBack(nav))
            Spacer(Modifier.height(12.dp))
            // For example, "Rótulo 7: 1200 > 1850 ms".
            SectionTitle("Rótulo ${selected.value}: $start > $end ms")
            Spacer(Modifier.height(8.dp))
            // Botões compactos (TextButton), para caber numa linha mesmo em telas estreitas.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Início", Modifier.width(44.dp), style = TextStyle(color = textSecondary, fontSize = 12.sp))
                // These four change the start by the step on their label; the row below does the
                // same for the end. Each action receives times and selected.
                DevButton("-100", DevSoundsAdjustMinus100(times, selected))
                DevButton("-10", DevSoundsAdjustMinus10(times, selected))
                DevButton("+10", DevSoundsAdjustPlus10(times, selected))
                DevButton("+100", DevSoundsAdjustPlus100(times, selected))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Fim", Modifier.width(44.dp), style = TextStyle(color = textSecondary, fontSize = 12.sp))
                DevButton("-100", DevSoundsAdjustEndMinus100(times, selected))
                DevButton("-10", DevSoundsAdjustEndMinus10(times, selected))
                DevButton("+10", DevSoundsAdjustEndPlus10(times, selected))
                DevButton("+100", DevSoundsAdjustEndPlus100(times, selected))
            }
            Row {
                // Plays the cut of the currently selected label.
                DevButton("▶ Tocar", DevSoundsPlaySelected(selected, times))
                DevButton("Exportar", DevSoundsShowExport(showExport))
                DevButton("🎱 Bolas", DevSoundsNavigateToBall(nav))
            }
            Spacer(Modifier.height(12.dp))
            // Adaptive(48.dp) fits as many 48 dp columns as the width allows. weight(1f) gives the
            // grid the rest of the height, so it scrolls while the buttons above stay in place.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(48.dp),
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                content = DevSoundsLabelGrid(labels, selected, times),
            )
        }
    }

    // The dialog is drawn outside ScreenScaffold, so it overlays the whole screen.
    if (showExport.value) {
        // exportMap is read on each recomposition while the dialog is open, so the text includes
        // every setRange made so far.
        AlertDialog(
            // Só o botão Fechar fecha o mapa.
            onDismissRequest = ExportDialogEmpty,
            containerColor = surfaceDark,
            title = { Text("Mapa de cortes", color = textPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Text(
                    BingoVoice.exportMap(),
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    style = TextStyle(color = textSecondary, fontSize = 12.sp, fontFamily = FontFamily.Monospace),
                )
            },
            confirmButton = { TextButton(onClick = { showExport.value = false }) { Text("Fechar") } },
        )
    }
}

@Composable
private fun DevButton(text: String, onClick: () -> Unit) {
    // Compact text-only button in the brand color, used for every action on this screen.
    TextButton(onClick = onClick) { Text(text, color = brandPrimary, fontWeight = FontWeight.SemiBold) }
}

/** Um rótulo da grade; o selecionado fica na cor da marca. */
@Composable
fun Chip(n: Int, isSelected: Boolean, onClick: () -> Unit) {
    // The 48 dp cell matches the grid's adaptive column width.
    Box(
        Modifier.size(48.dp).clip(RoundedCornerShape(10.dp))
            .background(if (isSelected) brandPrimary else cardDark)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { Text("$n", style = TextStyle(color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)) }
}

/** Seleciona n e toca o seu corte. */
internal fun play(times: SnapshotStateMap<Int, Pair<Int, Int>>, selected: MutableState<Int>, n: Int) {
    // Selecting first keeps the highlighted chip and the title in step with the label that is
    // playing.
    selected.value = n
    // getValue throws for any label not in times.
    val (start, end) = times.getValue(n)
    BingoVoice.playRange(start, end)
}

/** Move o início/fim do corte selecionado, guarda em times e no BingoVoice, e toca. */
internal fun adjust(times: SnapshotStateMap<Int, Pair<Int, Int>>, selected: MutableState<Int>, dStart: Int, dEnd: Int) {
    // Example: a cut of 1200..1850 with dStart -100 and dEnd 0 becomes 1100..1850 in both times
    // and BingoVoice, and is then played.
    val n = selected.value
    val (start, end) = times.getValue(n)
    times[n] = (start + dStart) to (end + dEnd)
    // BingoVoice gets the same values that were stored in times, so the two copies stay equal.
    BingoVoice.setRange(n, start + dStart, end + dEnd)
    play(times, selected, n)
}
