package com.evnevik.driver.data.model.waypoint

import com.google.gson.annotations.SerializedName

/** A passenger of a booking or of one of its waypoints. */
data class Passenger(
    @SerializedName("name") val name: String = "",
    @SerializedName("phone_number") val phoneNumber: String = "",
)
