/*
 * Draws bingo balls as colored circles with the number in white, choosing the color by the
 * number's ten. BingoBall draws one number. BigDrawnBall reuses it for the current ball, and draws
 * an empty "?" circle when there is no ball yet.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.quaviro.app.ui.theme.cardDark
import br.com.quaviro.app.ui.theme.dividerCol
import br.com.quaviro.app.ui.theme.textMuted

/** Uma cor por dezena (1-9, 10-19, … 90), todas escuras o bastante para o número em branco. */
private val BallPalette = listOf(
    Color(0xFFB91C1C), Color(0xFFC2410C), Color(0xFFA16207), Color(0xFF15803D), Color(0xFF0F766E),
    Color(0xFF0369A1), Color(0xFF1D4ED8), Color(0xFF6D28D9), Color(0xFFA21CAF), Color(0xFFBE123C),
)

/**
 * The ten picks the index: 37 / 10 gives 3, the fourth color, and 90 gives 9, the last. coerceIn
 * keeps other numbers in range, so 100 and above use the last color and negatives use the first.
 */
fun ballColor(number: Int): Color = BallPalette[(number / 10).coerceIn(0, 9)]

@Composable
fun BingoBall(number: Int, size: Dp, isActive: Boolean = false) {
    // Only the active ball gets the white ring; a 0 dp border draws nothing.
    Box(
        Modifier
            .size(size)
            .clip(CircleShape)
            .background(ballColor(number))
            .border(if (isActive) 3.dp else 0.dp, Color.White, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Digits are 40% of the ball size, so a 50 dp ball shows 20 sp text.
        Text(
            "$number",
            style = TextStyle(color = Color.White, fontSize = (size.value * 0.4f).sp, fontWeight = FontWeight.Black),
        )
    }
}

/** A bola da vez, grande; sem bola ainda, um círculo vazio com "?". */
@Composable
fun BigDrawnBall(number: Int?, size: Dp) {
    if (number != null) {
        BingoBall(number, size, isActive = true)
    } else {
        // The empty circle uses the same size and text ratio as a real ball, so the layout does
        // not shift when the first number arrives.
        Box(
            Modifier.size(size).clip(CircleShape).background(cardDark).border(2.dp, dividerCol, CircleShape),
            contentAlignment = Alignment.Center,
        ) { Text("?", style = TextStyle(color = textMuted, fontSize = (size.value * 0.4f).sp, fontWeight = FontWeight.Black)) }
    }
}
