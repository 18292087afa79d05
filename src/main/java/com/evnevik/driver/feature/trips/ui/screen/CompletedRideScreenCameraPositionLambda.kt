/*
 * Creates a new a_2 and points it at the area built by boundsBuilder. Under a lock it either
 * applies the update at once or stores it as a PositionState in f, depending on whether e holds a
 * value.
 */
package com.evnevik.driver.feature.trips.ui.screen

import camera.PositionState
import com.google.maps.android.compose.a_2
import kotlin.jvm.internal.Lambda
import mapmodel.BoundsBuilder
import state.FontProvider

class CompletedRideScreenCameraPositionLambda(
    private val boundsBuilder: BoundsBuilder,
) : Lambda<a_2>(0),
    () -> a_2 {
    override fun invoke(): a_2 {
        val positionState = a_2()
        // The bounds are built once per invoke and passed with 64 to FontProvider.wrapPosition;
        // the resulting update is shared by both branches below.
        val update = FontProvider.wrapPosition(boundsBuilder.build(), 64)
        // Reading e and writing g and f happen inside one synchronized block on positionState.d,
        // so other code locking the same object sees them together.
        synchronized(positionState.d) {
            val value = positionState.e.value
            positionState.g.value = null
            if (value == null) {
                // No map attached yet: apply the update once the map becomes available.
                val callback = PositionState(update)
                positionState.f.value
                positionState.f.value = callback
            } else {
                value.update(update)
            }
        }
        return positionState
    }
}
