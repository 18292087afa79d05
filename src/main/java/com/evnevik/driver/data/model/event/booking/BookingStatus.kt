/*
 * Enumerates booking states as a Parcelable enum. Each constant carries the wire string that Gson
 * reads and writes through SerializedName, also kept in value. getShort turns a state into a
 * readable label.
 */
package com.evnevik.driver.data.model.event.booking

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
enum class BookingStatus(val value: String) : Parcelable {
    @SerializedName("RESERVED")
    RESERVED("RESERVED"),
    @SerializedName("DISPATCHED")
    DISPATCHED("DISPATCHED"),
    @SerializedName("ACCEPTED")
    ACCEPTED("ACCEPTED"),
    /**
     * The constant name drops the CAB_ prefix, but the JSON string and value keep it. Comparing
     * the constant's name with server strings therefore fails for this constant and
     * ARRIVED_AT_DROPOFF; compare value instead.
     */
    @SerializedName("CAB_ARRIVED_AT_PICKUP")
    ARRIVED_AT_PICKUP("CAB_ARRIVED_AT_PICKUP"),
    @SerializedName("TRIP_STARTED")
    TRIP_STARTED("TRIP_STARTED"),
    @SerializedName("CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT")
    CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT("CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT"),
    @SerializedName("TRIP_ONGOING")
    TRIP_ONGOING("TRIP_ONGOING"),
    @SerializedName("CAB_ARRIVED_AT_DROPOFF")
    ARRIVED_AT_DROPOFF("CAB_ARRIVED_AT_DROPOFF"),
    @SerializedName("DROPPED_OFF")
    DROPPED_OFF("DROPPED_OFF"),
    @SerializedName("TRIP_ENDED")
    TRIP_ENDED("TRIP_ENDED"),
    @SerializedName("NO_SHOW")
    NO_SHOW("NO_SHOW"),
    @SerializedName("CANCELLED")
    CANCELLED("CANCELLED"),
    @SerializedName("REJECTED")
    REJECTED("REJECTED"),
    @SerializedName("COMPLETED")
    COMPLETED("COMPLETED");

    /**
     * The when has no else branch, so adding a constant stops compilation until it gets a label
     * here.
     */
    fun getShort(): String = when (this) {
        RESERVED -> "Reserved"
        DISPATCHED -> "Dispatched"
        ACCEPTED -> "Accepted"
        ARRIVED_AT_PICKUP -> "Arrived at pickup"
        TRIP_STARTED -> "Trip started"
        CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT -> "Cab arrived at intermediary waypoint"
        TRIP_ONGOING -> "Trip ongoing"
        ARRIVED_AT_DROPOFF -> "Arrived at dropoff"
        DROPPED_OFF -> "Dropped off"
        TRIP_ENDED -> "Trip ended"
        NO_SHOW -> "No show"
        // The labels for CANCELLED and REJECTED say who acted, unlike the bare constant names.
        CANCELLED -> "Rider cancelled"
        COMPLETED -> "Completed"
        REJECTED -> "Driver rejected"
    }
}
