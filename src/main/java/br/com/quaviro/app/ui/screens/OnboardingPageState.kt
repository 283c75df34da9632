/*
 * Creates a new Compose state holding the onboarding page index, starting at 0.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object OnboardingPageState : () -> MutableState<Int> {
    override fun invoke() = mutableStateOf(0)
}
