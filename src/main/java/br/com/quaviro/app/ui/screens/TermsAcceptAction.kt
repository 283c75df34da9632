/*
 * Accepts the terms once: it sets working and then runs TermsAcceptNavigation in the given scope.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class TermsAcceptAction(
    private val scope: CoroutineScope,
    private val working: MutableState<Boolean>,
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Ignora toques repetidos enquanto o aceite ainda está em andamento.
        if (working.value) return
        // This class never resets the flag, so every later tap is ignored.
        working.value = true
        scope.launch { TermsAcceptNavigation(nav)() }
    }
}
