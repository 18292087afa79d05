/*
 * Sends a status change for a booking, with an optional driver location id and location, and on
 * success syncs the local store before returning every stored booking. Each listed status removes
 * the booking locally, and any other status calls getBookingById with the new status. A failed
 * call changes nothing locally.
 */
package com.evnevik.driver.data.repository.booking

import androidx.room.withTransaction
import result.DriverFailure
import result.Result2
import result.Success
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.data.model.request.DriverLocationRequest
import com.evnevik.driver.data.model.request.UpdateBookingStatusRequest
import kotlinx.coroutines.flow.first

internal suspend fun BookingRepositoryImpl.updateBookingStatusRequest(
    bookingId: String,
    status: BookingStatus,
    driverLocationId: Int?,
    location: DriverLocationRequest?,
): Result2<List<Booking>> {
    val request = UpdateBookingStatusRequest(status.value, driverLocationId, location)
    val result = remoteApi.updateBookingStatus(shiftId, bookingId, request)
    return if (result.info.isSuccessful) {
        when (status) {
            BookingStatus.REJECTED,
            BookingStatus.CANCELLED,
            BookingStatus.COMPLETED,
            BookingStatus.TRIP_ENDED,
            BookingStatus.NO_SHOW,
            BookingStatus.RESERVED,
                -> {
                localDataSource.database.withTransaction {
                    localDataSource.deleteBooking(bookingId)
                }
            }

            else -> {
                getBookingById(bookingId, status)
            }
        }
        // This is read after either branch finishes, so the list already excludes a removed
        // booking. For example, completing one of two stored bookings returns a list of one.
        Success(localDataSource.getAllBookings().first())
    } else {
        DriverFailure(result.info.message)
    }
}
