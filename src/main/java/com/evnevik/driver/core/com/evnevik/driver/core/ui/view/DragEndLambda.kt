/*
 * Finishes a swipe gesture: if the dragged width has reached the swipe limit, it reports the
 * swipe. Then it resets the slider by animating the width back to zero and the alpha back to fully
 * opaque.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.view

import androidx.compose.animation.core.Animatable
import animation.tween
import jobs.CoroutineScope
import kotlinx.coroutines.launch
import state.MutableState

class DragEndLambda(
    private val animatableWidth: Animatable<Float, *>,
    private val onSwiped: () -> Unit,
    private val scope: CoroutineScope,
    private val maxSwipePx: MutableState<Float>,
    private val animatableAlpha: Animatable<Float, *>,
) : suspend (CoroutineScope, Float) -> Unit {
    override suspend fun invoke(dragScope: CoroutineScope, velocity: Float) {
        // This check runs before the reset animations start, so it compares the final dragged
        // width. The velocity argument is ignored.
        if (animatableWidth.value >= maxSwipePx.value) {
            onSwiped()
        }
        // The two animations run in separate launches, so they play together. Each uses tween(500,
        // 100): 500 ms long after a 100 ms delay.
        scope.launch {
            animatableWidth.animateTo(
                targetValue = 0f,
                animationSpec = tween(500, 100)
            )
        }

        scope.launch {
            animatableAlpha.animateTo(
                targetValue = 1f,
                animationSpec = tween(500, 100)
            )
        }
    }
}
