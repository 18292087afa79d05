/*
 * Shared Booking callback that ignores its argument and does nothing.
 */
package com.evnevik.driver.feature.trips.ui.screen

import com.evnevik.driver.data.model.event.booking.Booking

internal object RideNoOpAction : (Booking) -> Unit {
    override fun invoke(booking: Booking) {}
}
