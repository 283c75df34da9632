/*
 * Disposable effect body that registers SupportChat.disconnect() to run when the effect leaves
 * composition or restarts; nothing runs on entry.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import br.com.quaviro.app.socket.SupportChat

object SupportScreenDisposeEffect : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return scope.onDispose { SupportChat.disconnect() }
    }
}
