/*
 * Behaves the same as PopBackStackAction: pops the top destination, ignoring the returned Boolean.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

internal class PopBackStackAction2(
  private val nav: NavHostController,
) : Function0<Unit> {
  override fun invoke() {
    nav.popBackStack()
  }
}
