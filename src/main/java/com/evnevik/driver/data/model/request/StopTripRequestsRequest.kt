/*
 * The stopRequests value is sent as can_receive_ride_request, and a no-argument instance sends
 * false.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

data class StopTripRequestsRequest(
    @SerializedName("can_receive_ride_request") private val stopRequests: Boolean = false,
)
