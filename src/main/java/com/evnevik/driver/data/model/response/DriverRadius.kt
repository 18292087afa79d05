/*
 * Radius settings with a fleet minimum and a maximum allowed bound; only radius is mutable, so it
 * can be changed in place.
 */
package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName

data class DriverRadius(
    @SerializedName("fleet_min_radius")
    val fleetMinRadius: Int,
    @SerializedName("max_allowed_radius")
    val maxAllowedRadius: Int,
    @SerializedName("radius")
    var radius: Int
)
