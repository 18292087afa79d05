/*
 * A stateless singleton with three parameters that draws one element using the app background
 * color. It reads AppColors through composer.m(ThemeKt.LocalAppColors) and passes it with a
 * modifier to l_2.a. The scope argument is not read.
 */
package com.evnevik.driver.feature.trips.ui.screen

import androidx.compose.foundation.layout.i
import androidx.compose.material3.l_2
import androidx.compose.runtime.d_2
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.ThemeKt
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda
import palette.AppColors
import ui.EmptyModifier

internal object ComposableSingletonsRidesScreenLambda : Lambda<Unit>(3),
    Function3<androidx.compose.foundation.lazy.b_2, d_2, Int, Unit> {
    public override fun invoke(
        scope: androidx.compose.foundation.lazy.b_2,
        composer: d_2,
        changed: Int,
    ) {
        // The mask is 81 and the target 16 here, not 11 and 2, because of the extra scope
        // parameter. For example, changed 16 can skip when composer.I() is true, while changed 17
        // or 80 always draws.
        if ((changed and 81) != 16 || !composer.I()) {
            // The modifier comes from i.k on EmptyModifier with 0f, 8 and 1.
            val modifier = i.k(EmptyModifier, 0f, 8, 1)
            composer.b0(-677163938)
            // Cast to AppColors; any other stored type throws ClassCastException before anything
            // is drawn.
            val colors = composer.m(ThemeKt.LocalAppColors) as AppColors
            composer.t(false)
            // Only backgroundColor is taken from the palette, and the remaining arguments to l_2.a
            // are fixed.
            l_2.a(modifier, colors.backgroundColor(), 0f, 0L, 0, composer, 6, 28)
        } else {
            composer.W()
        }
    }
}
