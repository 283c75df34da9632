/*
 * Copies the generated BR Code string to the clipboard as AnnotatedString, then sets the copied
 * flag so the screen can confirm it.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class CopyDepositAction(
  private val clip: ClipboardManager,
  private val brCode: String,
  private val copied: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    clip.setText(AnnotatedString(brCode))
    copied.value = true
  }
}
