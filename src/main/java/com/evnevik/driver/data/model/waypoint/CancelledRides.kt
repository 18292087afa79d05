package com.evnevik.driver.data.model.waypoint

import com.google.gson.annotations.SerializedName

/** Counts over the driver's last rides (total is how many rides were counted, at most the size asked for). */
data class CancelledRides(
    @SerializedName("total") val total: Int,
    @SerializedName("cancelled_and_impeded_rides") val cancelledAndImpededTrips: Int,
    @SerializedName("unaccepted_rides") val unacceptedTrips: Int,
    @SerializedName("passenger_cancelled_rides") val passengerCancelledTrips: Int,
    @SerializedName("no_show_rides") val noShowTrips: Int,
)
