/*
 * A stateless singleton that draws one element using the divider color. It reads AppColors through
 * composer.m(ThemeKt.LocalAppColors) and passes that color with a modifier to
 * androidx.compose.material3.c_2.b, unless changed masked with 11 equals 2 and composer.I() is
 * true, in which case only composer.W() runs.
 */
package com.evnevik.driver.feature.trips.ui.screen

import androidx.compose.foundation.layout.o_2
import androidx.compose.runtime.d_2
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.ThemeKt
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import palette.AppColors
import ui.EmptyModifier

internal object ComposableSingletonsRidesPagerScreenLambda : Lambda<Unit>(2),
    Function2<d_2, Int, Unit> {
    public override fun invoke(
        composer: d_2,
        changed: Int,
    ) {
        // Drawing happens when changed and 11 is anything but 2 or when composer.I() is false; for
        // changed 2 the call to composer.I() decides.
        if ((changed and 11) != 2 || !composer.I()) {
            val modifier = o_2.c(EmptyModifier, 1)
            composer.b0(-677163938)
            // The value is cast to AppColors, so anything else stored there throws
            // ClassCastException.
            val themeAdaptiveColors = composer.m(ThemeKt.LocalAppColors) as AppColors
            composer.t(false)
            // Only dividerColor is taken from the palette; the modifier comes from o_2.c applied
            // to EmptyModifier with 1.
            androidx.compose.material3.c_2.b(modifier, 0f, themeAdaptiveColors.dividerColor(), composer, 6, 2)
        } else {
            composer.W()
        }
    }
}
