package com.evnevik.driver.data.repository.booking

import result.DriverFailure
import result.Result2
import result.Success

/**
 * Returns the raw ETA payload; a successful call without data throws on the null assertion.
 */
internal suspend fun BookingRepositoryImpl.fetchEtaForBooking(bookingId: String): Result2<*> {
    val result = remoteApi.getEtaForBooking(bookingId)
    return if (result.info.isSuccessful) {
        Success(result.data!!)
    } else {
        DriverFailure(result.info.message)
    }
}
