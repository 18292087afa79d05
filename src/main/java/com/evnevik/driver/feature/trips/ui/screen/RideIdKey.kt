/*
 * Maps a Booking to its bookingId, used as the stable key for each ride row.
 */
package com.evnevik.driver.feature.trips.ui.screen

import com.evnevik.driver.data.model.event.booking.Booking

internal object RideIdKey : (Booking) -> Any {
    override fun invoke(booking: Booking): Any = booking.bookingId
}
