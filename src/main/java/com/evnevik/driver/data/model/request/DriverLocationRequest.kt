/*
 * Latitude and longitude body with an optional locality, which defaults to null;
 * UpdateBookingStatusRequest nests it as the arrival position.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

data class DriverLocationRequest(
    @SerializedName("latitude") private val latitude: Double,
    @SerializedName("longitude") private val longitude: Double,
    @SerializedName("locality") private val locality: String? = null,
)
