/*
 * Links scope.d to the parent's top and scope.e and scope.g to the parent's start and end, all
 * with zero margin. StopItemLayout passes this one instance as the icon's constraint block. Unlike
 * the other stop blocks, it makes no scope.b call.
 */
package com.evnevik.driver.feature.trips.ui.components

import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.d_2

/**
 * Centers the stop icon horizontally at the top of the parent.
 */
internal object StopItemParentConstraints : Function1<b_2, Unit> {
    override fun invoke(scope: b_2) {
        val refs = scope.c
        d_2.c(
            scope.d,
            refs.top,
            0.0f, 6
        )
        d_2.b(
            scope.e,
            refs.start,
            0.0f,
            6
        )
        d_2.b(
            scope.g,
            refs.end,
            0.0f,
            6
        )
    }

}
