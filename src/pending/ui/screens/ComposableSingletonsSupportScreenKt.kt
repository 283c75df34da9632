package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaKt

/**
 * Holds each composable lambda once, so every caller shares one instance instead of creating a new
 * one on each composition.
 */
object ComposableSingletonsSupportScreenKt {
  /**
   * The integer keys identify each lambda to the runtime and must stay distinct; false means the
   * lambda is not tracked.
   */
  internal val `lambda-1`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
      1660171619, false, { p0: Composer, p1: Int ->
      ComposableSingletonsSupportScreenKt1		(p0,p1)
  } ) as Function2<Composer, Int, Unit>

  /**
   * Takes a LazyItemScope, so it is used as item content in a lazy list.
   */
  internal val `lambda-2`: Function3<LazyItemScope, Composer, Int, Unit> =
      ComposableLambdaKt.composableLambdaInstance(-1831119043, false,
      { p0: LazyItemScope, p1: Composer, p2: Int ->
      ComposableSingletonsSupportScreenKt2		(p0,p1,p2)
  } ) as Function3<LazyItemScope, Composer, Int, Unit>

  internal val `lambda-3`: Function3<LazyItemScope, Composer, Int, Unit> =
      ComposableLambdaKt.composableLambdaInstance(-22956172, false,
      { p0: LazyItemScope, p1: Composer, p2: Int ->
      ComposableSingletonsSupportScreenKt3		(p0,p1,p2)
  } ) as Function3<LazyItemScope, Composer, Int, Unit>

  internal val `lambda-4`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
      1650642127, false, { p0: Composer, p1: Int ->
      ComposableSingletonsSupportScreenKt4		(p0,p1)
  } ) as Function2<Composer, Int, Unit>
}
