package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Start and end may be null; the vehicle id is always required.
 */
data class CreateShiftRequest(
    @c_2("scheduled_start") private val scheduledStart: String?,
    @c_2("scheduled_end") private val scheduledEnd: String?,
    @c_2("vehicle_id") private val carId: String,
)
