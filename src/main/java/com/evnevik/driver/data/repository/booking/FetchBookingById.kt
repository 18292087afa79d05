/*
 * Fetches one booking remotely and writes it to the local store, returning it as Success or the
 * response message as DriverFailure. A failed call leaves the store unchanged.
 */
package com.evnevik.driver.data.repository.booking

import androidx.room.withTransaction
import result.DriverFailure
import result.Result2
import result.Success
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingStatus

internal suspend fun BookingRepositoryImpl.getBookingByIdRequest(
    bookingId: String,
    status: BookingStatus?,
): Result2<Booking> {
    val result = remoteApi.getBookingById(bookingId)
    return if (result.info.isSuccessful) {
        val booking = result.data!!
        // The stored copy is looked up by the fetched booking's id before the save overwrites it.
        val old = localDataSource.getBookingById(booking.bookingId)
        // Keep the locally tracked values of the stored copy
        if (old != null) {
            booking.dispatchTime = old.dispatchTime
            booking.isCabApproaching = old.isCabApproaching
        }
        localDataSource.database.withTransaction {
            localDataSource.saveBooking(booking)
        }
        // This runs after the save, so a passed status replaces whatever status the server
        // returned in the stored row.
        if (status != null) {
            localDataSource.database.withTransaction {
                localDataSource.updateStatus(status, bookingId)
            }
        }
        Success(booking)
    } else {
        DriverFailure(result.info.message)
    }
}
