/*
 * Text-field change handler that stores the typed amount as entered and clears any shown
 * validation error.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AmountChangeAction(
  private val amount: MutableState<String>,
  private val error: MutableState<String?>,
) : Function1<String, Unit> {
  override fun invoke(it: String) {
    amount.value = it
    error.value = null
  }
}
