/*
 * The kinds of stop, with Gson names equal to the constant names.
 */
package com.evnevik.driver.data.model.waypoint

import com.google.gson.annotations.SerializedName

enum class WaypointType {
    @SerializedName("PICKUP")
    PICKUP,
    @SerializedName("DROPOFF")
    DROPOFF,
    @SerializedName("DIVERSION")
    DIVERSION,
}
