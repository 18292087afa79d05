package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Arrival distance and location may be null; the waypoint id defaults to null.
 */
data class UpdateBookingStatusRequest(
    @c_2("status") private val status: String,
    @c_2("distance_to_pick_up_at_arrived_at_pick_up") private val distanceToPickupWhenArrived: Int?,
    @c_2("driver_location_coordinates_at_arrived_at_pick_up") private val driverLocationWhenArrivedAtPickup: DriverLocationRequest?,
    @c_2("tripwaypoint_id") private val tripWaypointId: Int? = null,
)
