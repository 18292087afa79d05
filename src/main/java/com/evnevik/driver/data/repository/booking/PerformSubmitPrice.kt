/*
 * Sends a price for a booking, where the price may be null. It returns the response data as
 * Success or the response message as DriverFailure, and no local state changes.
 */
package com.evnevik.driver.data.repository.booking

import result.DriverFailure
import result.Result2
import result.Success
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.request.RequestSubmitPrice

internal suspend fun BookingRepositoryImpl.submitPriceRequest(
    booking: Booking,
    price: Int?,
): Result2<Unit> {
    val result = remoteApi.submitPrice(booking.bookingId, RequestSubmitPrice(price))
    return if (result.info.isSuccessful) {
        Success(result.data!!)
    } else {
        DriverFailure(result.info.message)
    }
}
