/*
 * Back-navigation callback that pops the top destination and discards popBackStack's Boolean
 * result.
 */
package br.com.quaviro.app.ui.screens

import androidx.navigation.NavHostController

internal class PopBackStackAction(
  private val nav: NavHostController,
) : Function0<Unit> {
  override fun invoke() {
    nav.popBackStack()
  }
}
