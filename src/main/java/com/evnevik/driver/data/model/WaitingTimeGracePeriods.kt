/*
 * Holds three waiting-time grace periods in seconds, for intermediary waypoints, for pick-up and a
 * total read from the key total_wait_time_seconds, mapped from JSON by Gson and carried as a
 * Parcelable of three integers.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

/**
 * Waiting time grace periods
 */
data class WaitingTimeGracePeriods(
    @SerializedName("wait_time_grace_period_intermediary_waypoint_seconds")
    val waitTimeGracePeriodIntermediaryWaypointSeconds: Int,

    @SerializedName("wait_time_grace_period_pick_up_seconds")
    val waitTimeGracePeriodPickUpSeconds: Int,

    @SerializedName("total_wait_time_seconds")
    val totalWaitTimeGracePeriodSeconds: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeInt(waitTimeGracePeriodIntermediaryWaypointSeconds)
            writeInt(waitTimeGracePeriodPickUpSeconds)
            writeInt(totalWaitTimeGracePeriodSeconds)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WaitingTimeGracePeriods> {
            // Reads the integers left to right into the constructor, matching the write order of
            // intermediary waypoint, pick-up, then total; the parcel holds no field names, so a
            // mismatch would shift values without failing.
            override fun createFromParcel(parcel: Parcel): WaitingTimeGracePeriods =
                    WaitingTimeGracePeriods(parcel.readInt(), parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<WaitingTimeGracePeriods>(size)
        }
    }
}
