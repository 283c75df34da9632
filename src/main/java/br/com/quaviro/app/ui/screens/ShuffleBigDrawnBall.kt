package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.random.Random

/**
 * Anima a bola grande mostrando números aleatórios de 1..90, trocando a cada
 * 45 ms, até a coroutine ser cancelada.
 */
suspend fun shuffleBigDrawnBall(display: MutableState<Int?>) {
    while (true) {
        // The upper bound 91 is exclusive, so values span 1 through 90.
        display.value = Random.nextInt(1, 91)
        delay(45)
    }
}
