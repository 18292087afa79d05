/*
 * Supplies the slider's layout offset from the animated value, moving it only horizontally.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.view

import androidx.compose.animation.core.Animatable
import helper.AppHelper
import state.MutableState
import unit.Density
import unit.IntOffset

class SliderOffsetLambda(
    private val offset: Animatable<Float, *>,
    private val maxWidthPx: MutableState<Float>
) : (Density) -> IntOffset {

    /**
     * x is the value clamped to 0..maxWidthPx and truncated, and y is 0. For example, 250.7 with a
     * max of 200 gives x 200.
     */
    override fun invoke(density: Density) =
        IntOffset(
            AppHelper.packIntOffset(
                offset.value
                    .coerceIn(0f, maxWidthPx.value)
                    .toInt(),
                0
            )
        )

}
