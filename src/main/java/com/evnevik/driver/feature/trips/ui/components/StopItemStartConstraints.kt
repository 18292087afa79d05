/*
 * Links scope.e to the parent's start and scope.g to the icon's start, then scope.d and scope.f to
 * the icon's top and bottom, all with zero margin, and passes f_2.a() to scope.b. StopItemLayout
 * builds it for every stop whose index is not 0, rebuilding it only when the icon reference
 * changes.
 */
package com.evnevik.driver.feature.trips.ui.components

import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.d_2
import androidx.constraintlayout.compose.f_2
import constraint.LayoutRef

/**
 * Places the line before the stop icon, from the parent's start to the icon.
 */
internal class StopItemStartConstraints(
    private val refs: LayoutRef
) : Function1<b_2, Unit> {
    override operator fun invoke(scope: b_2) {
        d_2.b(
            scope.e,
            scope.c.start,
            0.0f,
            6
        )
        d_2.b(
            scope.g,
            refs.start,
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
