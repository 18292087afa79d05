/*
 * Body carrying the driver's reason when rejecting a booking.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

data class RejectBookingRequest(
    @SerializedName("reason") private val reason: String,
)
