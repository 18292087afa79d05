/*
 * Links scope.e and scope.g to the parent's start and end with margin 12, scope.d to the icon's
 * bottom with margin 10, and scope.f to the parent's bottom with none. It then passes f_2.a() to
 * scope.b, so the label's width follows the parent while its top follows the icon.
 */
package com.evnevik.driver.feature.trips.ui.components

import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.d_2
import androidx.constraintlayout.compose.f_2
import constraint.LayoutRef

/**
 * Places the stop label below the icon, spanning the parent's width.
 */
internal class StopItemTextConstraints(
    private val refs: LayoutRef
) : Function1<b_2, Unit> {
    override operator fun invoke(scope: b_2) {
        val parent = scope.c
        d_2.b(
            scope.e,
            parent.start,
            12.0f,
            4
        )
        d_2.b(
            scope.g,
            parent.end,
            12.0f,
            4
        )
        // Only this anchor depends on the icon reference, which is why StopItemLayout rebuilds the
        // block when that reference changes.
        d_2.c(
            scope.d,
            refs.bottom,
            10.0f, 4
        )
        d_2.c(
            scope.f,
            parent.bottom,
            0.0f,
            6
        )
        scope.b(f_2.a())
    }

}
