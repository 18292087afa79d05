/*
 * Applies one horizontal drag step: moves the slider width by the delta, kept between zero and the
 * swipe limit, and fades the alpha as the width grows.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.view

import androidx.compose.animation.core.Animatable
import jobs.CoroutineScope
import kotlinx.coroutines.launch
import state.MutableState

class DraggableLambda(
    private val scope: CoroutineScope,
    private val animatableWidth: Animatable<Float, *>,
    private val animatableAlpha: Animatable<Float, *>,
    private val maxSwipePx: MutableState<Float>
) : (Float) -> Unit {
    override fun invoke(delta: Float) {
        scope.launch {
            val newValue = (animatableWidth.value + delta)
                .coerceIn(
                    0f,
                    maxSwipePx.value
                )

            animatableWidth.snapTo(newValue)
            val currentValue = animatableWidth.value
            // This is the fraction of the limit covered. With limit 300, width 100 and delta 50,
            // the new width is 150, the factor 0.5 and the alpha 0.5.
            val offsetFactor = currentValue / maxSwipePx.value
            animatableAlpha.animateTo(1 - offsetFactor)
        }
    }

}
