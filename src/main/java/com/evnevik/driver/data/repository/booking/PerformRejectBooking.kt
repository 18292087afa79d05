/*
 * Rejects a booking with a reason on the current shift, then removes it from the local store and
 * returns the stored bookings that remain.
 */
package com.evnevik.driver.data.repository.booking

import com.google.gson.JsonParser
import androidx.room.withTransaction
import result.DriverFailure
import result.Result2
import result.Success
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.request.RejectBookingRequest
import kotlinx.coroutines.flow.first

internal suspend fun BookingRepositoryImpl.rejectBookingRequest(
    bookingId: String,
    reason: String,
): Result2<List<Booking>> {
    // bookingId must be numeric, because toInt throws NumberFormatException before any request is
    // sent otherwise.
    val result = remoteApi.rejectBooking(shiftId, bookingId.toInt(), RejectBookingRequest(reason))
    return if (result.info.isSuccessful) {
        localDataSource.database.withTransaction {
            localDataSource.deleteBooking(bookingId)
        }
        // first() takes the current snapshot of the bookings flow, read after the delete has
        // committed.
        Success(localDataSource.getAllBookings().first())
    } else {
        val code = result.info.statusCode
        val message = result.info.message
        // A 409 conflict (the booking was taken meanwhile) carries the server's own message.
        if (code == 409) {
            DriverFailure(JsonParser.parseString(result.errorBody()!!.string()).asJsonObject["message"].asString)
        } else {
            DriverFailure(message)
        }
    }
}
