package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds each composable lambda once, so every caller shares one instance instead of creating a new
 * one on each composition.
 */
object ComposableSingletonsSupportScreenKt {
  /**
   * The integer keys identify each lambda to the runtime and must stay distinct; false means the
   * lambda is not tracked.
   */
  internal val `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      1660171619, false, @Composable {
      roomClosedNotice()
  } ) as Function2<Composer, Int, Unit>

  /**
   * Takes a LazyItemScope, so it is used as item content in a lazy list.
   */
  internal val `lambda-2`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(-1831119043, false,
      @Composable { _: LazyItemScope ->
      emptyChatPlaceholder()
  } ) as Function3<LazyItemScope, Composer, Int, Unit>

  internal val `lambda-3`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(-22956172, false,
      @Composable { _: LazyItemScope ->
      adminTypingIndicator()
  } ) as Function3<LazyItemScope, Composer, Int, Unit>

  internal val `lambda-4`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      1650642127, false, @Composable {
      inputPlaceholder()
  } ) as Function2<Composer, Int, Unit>
}
