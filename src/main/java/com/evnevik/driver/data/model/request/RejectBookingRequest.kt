package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Carries the driver's reason for rejecting a booking.
 */
data class RejectBookingRequest(
    @c_2("reason") private val reason: String,
)
