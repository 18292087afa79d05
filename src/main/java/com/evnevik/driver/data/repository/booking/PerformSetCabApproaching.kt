/*
 * Marks the cab as approaching a booking, once per booking. The remote call is skipped when the
 * booking is unknown locally or is already flagged.
 */
package com.evnevik.driver.data.repository.booking

import androidx.room.withTransaction
import result.DriverFailure
import result.Result2
import result.Success

internal suspend fun BookingRepositoryImpl.setCabApproachingRequest(
    bookingId: String,
): Result2<Boolean> {
    val local = localDataSource.getBookingById(bookingId)
    return if (local == null || local.isCabApproaching) {
        DriverFailure("")
    } else {
        val result = remoteApi.setCabApproaching(shiftId, bookingId.toInt())
        if (result.info.isSuccessful) {
            localDataSource.database.withTransaction {
                // The local flag is set only after the server accepts, so a failed call can be
                // retried.
                localDataSource.updateCabApproaching(bookingId)
            }
            Success(true)
        } else {
            DriverFailure(result.info.message)
        }
    }
}
