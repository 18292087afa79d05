package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Sends both the driver's current position and the new waypoint; the lat/lng keys hold the new
 * point, not the current one.
 */
data class AddTripWaypointDto(
    @c_2("additional_info") private var additionalInfo: String?,
    @c_2("current_lat") private var currentLat: Double,
    @c_2("current_locality") private var currentLocality: String?,
    @c_2("current_lng") private var currentLng: Double,
    @c_2("lat") private var newLat: Double,
    @c_2("lng") private var newLng: Double,
    @c_2("locality") private var newLocality: String?,
)
