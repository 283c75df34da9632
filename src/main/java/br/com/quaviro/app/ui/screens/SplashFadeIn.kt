/*
 * Suspends the caller while the splash fade value animates from its current value to 1f over a 700
 * ms tween.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal class SplashFadeIn(
    private val fade: Animatable<Float, AnimationVector1D>,
) {
    suspend operator fun invoke() {
        fade.animateTo(1f, tween(700))
    }
}
