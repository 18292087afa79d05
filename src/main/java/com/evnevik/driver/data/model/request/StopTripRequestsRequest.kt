package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * The property name reads opposite to the key: false means the driver cannot receive ride
 * requests.
 */
data class StopTripRequestsRequest(
    @c_2("can_receive_ride_request") private val stopRequests: Boolean = false,
)
