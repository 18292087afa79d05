/*
 * Replaces one waypoint of a booking on the server with a new point plus a manual drop-off
 * location and address. It then writes the server's returned waypoint into the booking and saves
 * it locally, changing the passed booking object in place.
 */
package com.evnevik.driver.data.repository.booking

import androidx.room.withTransaction
import result.DriverFailure
import result.Result2
import result.Success
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.request.AddTripWaypointDto
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.google.android.gms.maps.model.LatLng

internal suspend fun BookingRepositoryImpl.updateTripWaypointRequest(
    booking: Booking,
    oldWaypoint: Waypoint,
    newWaypoint: Waypoint,
    manualDropOff: LatLng,
    address: String,
): Result2<Waypoint> {
    val dto = AddTripWaypointDto(
        newWaypoint.additionalInfo,
        manualDropOff.latitude,
        address,
        manualDropOff.longitude,
        newWaypoint.latitude,
        newWaypoint.longitude,
        newWaypoint.locality,
    )
    val result = remoteApi.updateTripWaypoint(
        booking.bookingId,
        oldWaypoint.waypointId.toString(),
        dto,
    )
    return if (result.info.isSuccessful) {
        val list = result.data!!
        // indexOf uses equality, so oldWaypoint must match an entry of booking.waypoints. Only the
        // first returned waypoint is used.
        booking.replaceWaypoint(booking.waypoints.indexOf(oldWaypoint), list.first())
        localDataSource.database.withTransaction {
            localDataSource.saveBooking(booking)
        }
        Success(list.first())
    } else {
        DriverFailure(result.info.message)
    }
}
