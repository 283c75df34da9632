/*
 * Draws a row with a voice toggle and a phase badge, both driven by caller-owned MutableState. A
 * click on the toggle flips voiceOn and copies the new value into BingoVoice.enabled, so the two
 * match only when changes go through this click. The badge maps the phase string to a label and
 * color, and a null phase gets the sales-open style.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import br.com.quaviro.app.ui.BingoVoice
import br.com.quaviro.app.ui.components.StatusChip
import br.com.quaviro.app.ui.theme.amber
import br.com.quaviro.app.ui.theme.emerald
import br.com.quaviro.app.ui.theme.textMuted

/**
 * Reading .value of either state makes this row recompose when it changes, and writing voiceOn
 * also updates the caller's state.
 */
@Composable
internal fun GameRoomStatusRow(voiceOn: MutableState<Boolean>, phase: MutableState<String?>) {
    // Vertical centering lines up the emoji with the chip.
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // Toggle da voz (🔊/🔇): alterna o estado e repassa ao BingoVoice.
        Text(
            if (voiceOn.value) "🔊" else "🔇",
            modifier = Modifier.clip(CircleShape)
                .clickable { voiceOn.value = !voiceOn.value; BingoVoice.enabled = voiceOn.value }.padding(6.dp),
            fontSize = 18.sp,
        )
        // Gap between toggle and badge.
        Spacer(Modifier.width(8.dp))
        // Badge da fase: "Ao vivo" verde (drawing), "Encerrado" muted (finished) ou "Vendas abertas"
        // âmbar (demais fases).
        val live = phase.value == "drawing"
        // Each branch tests the same phase value, so label and color always agree: "finished"
        // gives "Encerrado" with textMuted.
        StatusChip(
            text = if (live) "Ao vivo" else if (phase.value == "finished") "Encerrado" else "Vendas abertas",
            color = if (live) emerald else if (phase.value == "finished") textMuted else amber,
        )
    }
}
