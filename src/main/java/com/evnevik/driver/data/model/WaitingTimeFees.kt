/*
 * Holds day, night and total waiting fees parsed from JSON by Gson, with a helper that picks the
 * first non-zero one, and flattens the three integers into a Parcel and back in one fixed order.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

/**
 * Waiting time fee
 */
data class WaitingTimeFees(
    @SerializedName("paid_wait_day")
    val paidWaitDay: Int,

    @SerializedName("paid_wait_night")
    val paidWaitNight: Int,

    @SerializedName("total_wait_time_fee")
    val totalWaitTimeFee: Int
) : Parcelable {


    /**
     * Returns the first non-zero fee value from the following properties in order,
     * or null if all are zero:
     * - [paidWaitDay]
     * - [paidWaitNight]
     * - [totalWaitTimeFee]
     */
    val firstNonZeroFee: Int?
        get() = paidWaitDay.takeIf { it != 0 }
            ?: paidWaitNight.takeIf { it != 0 }
            ?: totalWaitTimeFee.takeIf { it != 0 }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeInt(paidWaitDay)
            writeInt(paidWaitNight)
            writeInt(totalWaitTimeFee)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WaitingTimeFees> {
            // The three readInt calls run left to right, so they fill paidWaitDay, paidWaitNight
            // and totalWaitTimeFee in the order writeToParcel wrote them; reordering either side
            // swaps fees without any error.
            override fun createFromParcel(parcel: Parcel): WaitingTimeFees =
                WaitingTimeFees(parcel.readInt(), parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<WaitingTimeFees>(size)
        }
    }
}
