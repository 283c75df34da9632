/*
 * Preset-amount button handler that writes v as the amount text (for example 50 becomes "50") and
 * clears the error.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState

internal class QuickAmountAction(
  private val v: Int,
  private val amount: MutableState<String>,
  private val error: MutableState<String?>,
) : Function0<Unit> {
  override fun invoke() {
    amount.value = v.toString()
    error.value = null
  }
}
