/*
 * Body updating a booking's status, optionally adding the distance to pickup, the driver's
 * DriverLocationRequest position on arrival, and a trip waypoint id.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

data class UpdateBookingStatusRequest(
    @SerializedName("status") private val status: String,
    @SerializedName("distance_to_pick_up_at_arrived_at_pick_up") private val distanceToPickupWhenArrived: Int?,
    @SerializedName("driver_location_coordinates_at_arrived_at_pick_up") private val driverLocationWhenArrivedAtPickup: DriverLocationRequest?,
    @SerializedName("tripwaypoint_id") private val tripWaypointId: Int? = null,
)
