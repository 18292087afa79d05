package com.evnevik.driver.data.repository.booking

import rides.RidesQuery
import result.DriverFailure
import result.Result2
import result.Success
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingStatus

/**
 * Fetches bookings from the remote API based on the driver-only filter.
 *
 * Unless [isDriverOnly] is set, the fetched bookings are merged into the
 * local store through [mergeBookings].
 */
internal suspend fun BookingRepositoryImpl.getBookingsRequest(isDriverOnly: Boolean): Result2<List<Booking>> {
    // ALL pulls every ride for the shift; the driver-only path passes an empty query array
    // instead.
    val result = if (!isDriverOnly) {
        remoteApi.getBookings(shiftId, RidesQuery.ALL)
    } else {
        remoteApi.getBookings(shiftId, emptyArray())
    }

    return if (!result.info.isSuccessful) {
        DriverFailure(result.info.message)
    } else {
        // A successful call with no body is still reported as a failure.
        val data = result.data ?: return DriverFailure("Fetching bookings response is null")
        // Driver-only results are returned without touching the local store.
        // The store keeps open bookings only (offer to drop-off, in trip order): an ended one never becomes current.
        if (!isDriverOnly) mergeBookings(data.filter { it.bookingStatus in BookingStatus.DISPATCHED..BookingStatus.ARRIVED_AT_DROPOFF })
        Success(data)
    }
}
