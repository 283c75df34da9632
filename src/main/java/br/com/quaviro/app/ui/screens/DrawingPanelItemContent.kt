/*
 * Draws the number at a lazy-list index as a ball. It is enlarged to 44 dp and marked active when
 * it equals the current ball, and drawn at 38 dp otherwise.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

class DrawingPanelItemContent(
    private val items: List<Int>,
    private val currentBall: Int?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val n = items[index]
        BingoBall(
            number = n,
            size = if (currentBall != null && n == currentBall) 44.dp else 38.dp,
            isActive = currentBall != null && n == currentBall,
        )
    }
}
