/*
 * Holds composable lambdas that are created once when the object initializes, so callers reuse the
 * same instances for the closed-room notice, the empty-chat and admin-typing list items, and the
 * input placeholder.
 */
package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object SupportScreenLambdas {
  internal val roomClosedNoticeContent = composableLambdaInstance(
      1660171619, false, @Composable {
      roomClosedNotice()
  } )

  /**
   * Item lambdas accept and ignore the LazyItemScope argument, so they fit lazy-list item slots.
   */
  internal val emptyChatPlaceholderItem =
      composableLambdaInstance(-1831119043, false,
      @Composable { _: LazyItemScope ->
      emptyChatPlaceholder()
  } )

  internal val adminTypingIndicatorItem =
      composableLambdaInstance(-22956172, false,
      @Composable { _: LazyItemScope ->
      adminTypingIndicator()
  } )

  internal val inputPlaceholderContent = composableLambdaInstance(
      1650642127, false, @Composable {
      inputPlaceholder()
  } )
}
