/*
 * Shows WinnerOverlay for the win held in the shared state, and dismissing sets that state to
 * null, which leaves this content empty.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import br.com.quaviro.app.api.WinDto

/** Conteúdo do overlay de vitória (AnimatedVisibility). */
internal class WinOverlayContent(private val activeWin: MutableState<WinDto?>) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Nothing is drawn while no win is set.
        activeWin.value?.let { dto ->
            val onDismiss: () -> Unit = remember { { activeWin.value = null } }
            WinnerOverlay(dto = dto, onDismiss = onDismiss)
        }
    }
}
