/*
 * Returns the deposit screen to its starting state by dropping the generated code and charge id,
 * clearing the canceled and paid flags and any error, and restoring the default amount of "25".
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ResetDepositAction(
  private val brCode: MutableState<String?>,
  private val activeId: MutableState<String?>,
  private val canceled: MutableState<Boolean>,
  private val paid: MutableState<Boolean>,
  private val amount: MutableState<String>,
  private val error: MutableState<String?>,
) : Function0<Unit> {
  override fun invoke() {
    brCode.value = null
    activeId.value = null
    canceled.value = false
    paid.value = false
    amount.value = "25"
    error.value = null
  }
}
