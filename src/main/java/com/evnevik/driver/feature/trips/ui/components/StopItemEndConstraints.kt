/*
 * Links the anchors scope.e and scope.g to the icon's end and the parent's end, then scope.d and
 * scope.f to the icon's top and bottom, all with zero margin, and finally passes f_2.a() to
 * scope.b. StopItemLayout builds it for the line drawn when index differs from count.
 */
package com.evnevik.driver.feature.trips.ui.components

import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.d_2
import androidx.constraintlayout.compose.f_2
import constraint.LayoutRef

/**
 * Places the line after the stop icon, from the icon to the parent's end.
 */
internal class StopItemEndConstraints(
    private val refs: LayoutRef
) : Function1<b_2, Unit> {
    override operator fun invoke(scope: b_2) {
        // Holds the icon's reference; StopItemLayout rebuilds this block only when that reference
        // changes or nothing is stored yet.
        d_2.b(
            scope.e,
            refs.end,
            0.0f,
            6
        )
        d_2.b(
            scope.g,
            scope.c.end,
            0.0f,
            6
        )
        d_2.c(
            scope.d,
            refs.top,
            0.0f,
            6
        )
        d_2.c(
            scope.f,
            refs.bottom,
            0.0f,
            6
        )
        scope.b(f_2.a())
    }

}
