/*
 * Request body for creating a shift on a vehicle, with optional scheduled start and end strings.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin name carId is sent as vehicle_id.
 */
data class CreateShiftRequest(
    @SerializedName("scheduled_start") private val scheduledStart: String?,
    @SerializedName("scheduled_end") private val scheduledEnd: String?,
    @SerializedName("vehicle_id") private val carId: String,
)
