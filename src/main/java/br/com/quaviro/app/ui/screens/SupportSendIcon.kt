/*
 * Draws the send icon white only when the input has non-whitespace text, so whitespace-only input
 * such as "  " stays muted; reading input.value makes it recompose as the text changes.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import br.com.quaviro.app.ui.theme.TextMuted

@Composable
fun SupportSendIcon(input: MutableState<String>) {
    // Muted tint while there is nothing to send
    Icon(
        Icons.Filled.Send,
        contentDescription = "enviar",
        tint = if (input.value.isBlank()) TextMuted else Color.White,
    )
}
