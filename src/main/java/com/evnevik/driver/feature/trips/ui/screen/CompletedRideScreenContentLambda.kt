/*
 * Calls RideScreens.CompletedRideScreen again using the arguments fixed when the object was built
 * whenever invoke runs with a composer.
 */
package com.evnevik.driver.feature.trips.ui.screen

import androidx.navigation.d_2
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import runtime.updateChangedFlags

internal class CompletedRideScreenContentLambda(
    private val navController: d_2,
    private val isLoading: Boolean,
    private val showMap: Boolean,
    private val enabled: Boolean,
    private val onAction: () -> Unit,
    private val changedFlags: Int,
) : Lambda<Unit>(2),
    Function2<androidx.compose.runtime.d_2, Int, Unit> {
    public override fun invoke(
        composer: androidx.compose.runtime.d_2,
        changed: Int,
    ) {
        // changedFlags ORed with 1 feeds updateChangedFlags, so 2 becomes 3; the value passed in
        // as changed is discarded.
        val dirty = updateChangedFlags(changedFlags or 1)
        RideScreens.CompletedRideScreen(
            navController,
            isLoading,
            showMap,
            enabled,
            onAction,
            composer,
            dirty,
        )
    }
}
