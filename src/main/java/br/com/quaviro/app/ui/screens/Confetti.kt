package br.com.quaviro.app.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * Immutable per-particle parameters of the winner overlay's confetti.
 */
internal class Confetti(
    val x0: Float,      // posição horizontal inicial
    val y0: Float,      // posição vertical inicial
    val vy: Float,      // velocidade vertical
    val sway: Float,    // amplitude do balanço horizontal
    val phase: Float,   // fase inicial do balanço
    val size: Float,    // tamanho
    val color: Color,
)
