/*
 * Creates tab state that starts at "home", and each invoke returns a new, separate state instance.
 */
package br.com.quaviro.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object MainShellTabStateFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("home")
}
