/*
 * Request body for adding a trip waypoint, carrying the driver's current position and the new
 * stop's position, each with an optional locality.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin names prefixed with new map to the plain lat, lng and locality keys.
 */
data class AddTripWaypointDto(
    @SerializedName("additional_info") private var additionalInfo: String?,
    @SerializedName("current_lat") private var currentLat: Double,
    @SerializedName("current_locality") private var currentLocality: String?,
    @SerializedName("current_lng") private var currentLng: Double,
    @SerializedName("lat") private var newLat: Double,
    @SerializedName("lng") private var newLng: Double,
    @SerializedName("locality") private var newLocality: String?,
)
