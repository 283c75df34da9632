/*
 * A callback that stores the given tab name in the shared tab state as is, with no check against
 * known names.
 */
package br.com.quaviro.app

import androidx.compose.runtime.MutableState

private class MainShellTabChange(private val tab: MutableState<String>) : (String) -> Unit {
    override fun invoke(tabName: String) {
        tab.value = tabName
    }
}
