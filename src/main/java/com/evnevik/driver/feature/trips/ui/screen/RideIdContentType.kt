/*
 * Maps a Booking to its bookingId, which Paging's itemContentType uses as each ride row's content
 * type.
 */
package com.evnevik.driver.feature.trips.ui.screen

import com.evnevik.driver.data.model.event.booking.Booking

internal object RideIdContentType : (Booking) -> Any? {
    override fun invoke(booking: Booking): Any? = booking.bookingId
}
