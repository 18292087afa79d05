/*
 * Re-renders RideScreens.CancelledRideScreen with the navController, enabled flag and onAction
 * captured at construction each time invoke runs with a composer.
 */
package com.evnevik.driver.feature.trips.ui.screen

import androidx.navigation.d_2
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import runtime.updateChangedFlags

internal class CancelledRideScreenBookingLambda(
    private val navController: d_2,
    private val enabled: Boolean,
    private val onAction: () -> Unit,
    private val changedFlags: Int,
) : Lambda<Unit>(2),
    Function2<androidx.compose.runtime.d_2, Int, Unit> {
    public override fun invoke(
        composer: androidx.compose.runtime.d_2,
        changed: Int,
    ) {
        // Bit 1 is forced on before updateChangedFlags, so changedFlags 0 becomes 1 and 6 stays 7;
        // the changed argument of invoke is not read.
        val dirty = updateChangedFlags(changedFlags or 1)
        RideScreens.CancelledRideScreen(navController, enabled, onAction, composer, dirty)
    }
}
