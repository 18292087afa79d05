/*
 * Wraps a no-argument callback so that invoking the wrapper runs onClick once.
 */
package com.evnevik.driver.feature.trips.ui.screen

import kotlin.jvm.internal.Lambda

internal class CancelledRideScreenOnClickLambda(
    private val onClick: () -> Unit,
) : Lambda<Unit>(0),
    () -> Unit {
    public override fun invoke() {
        onClick()
    }
}
