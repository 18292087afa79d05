/*
 * Sends an UpdatePrineBexRequest for a booking and reports only success or failure. The response
 * body is ignored and the local store is not touched.
 */
package com.evnevik.driver.data.repository.booking

import result.DriverFailure
import result.Result2
import result.Success
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.request.UpdatePrineBexRequest

internal suspend fun BookingRepositoryImpl.updatePrineBexRequest(
    booking: Booking,
    request: UpdatePrineBexRequest,
): Result2<Unit> {
    val result = remoteApi.updatePrineBex(booking.bookingId, request)
    return if (result.info.isSuccessful) {
        Success(Unit)
    } else {
        DriverFailure(result.info.message)
    }
}
