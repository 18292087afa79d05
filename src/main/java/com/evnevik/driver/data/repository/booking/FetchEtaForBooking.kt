/*
 * Requests the ETA for one booking and wraps the response data as Success, or its message as
 * DriverFailure. Nothing is stored locally.
 */
package com.evnevik.driver.data.repository.booking

import result.DriverFailure
import result.Result2
import result.Success
import com.evnevik.driver.data.model.Eta

internal suspend fun BookingRepositoryImpl.getEtaForBookingRequest(bookingId: String): Result2<Eta> {
    val result = remoteApi.getEtaForBooking(bookingId)
    return if (result.info.isSuccessful) {
        Success(result.data!!)
    } else {
        DriverFailure(result.info.message)
    }
}
