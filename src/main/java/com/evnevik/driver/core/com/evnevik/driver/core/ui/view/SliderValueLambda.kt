package com.evnevik.driver.core.com.evnevik.driver.core.ui.view

import state.MutableState
import unit.Offset

class SliderValueLambda(
    private val maxWidthPx: Float,
    private val maxSlidePx: MutableState<Float>
) : (Offset) -> Unit {

    override fun invoke(delta: Offset) {
        // the upper 32 bits of the packed value hold the horizontal component
        val newValue = Float.fromBits((delta.packedValue shr 32).toInt()) - 84 * maxWidthPx
        maxSlidePx.value = newValue
    }


}
