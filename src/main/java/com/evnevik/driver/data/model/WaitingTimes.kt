/*
 * Groups optional grace periods and fees for waiting time, parsed from JSON by Gson, and parcels
 * them by nesting each part's own format behind a presence flag.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

/**
 * Waiting times
 *
 */
data class WaitingTimes(
    @SerializedName("wait_time_grace_periods")
    var waitingTimeGracePeriods: WaitingTimeGracePeriods?,

    @SerializedName("wait_time_fees")
    var waitingTimeFees: WaitingTimeFees?
) : Parcelable {


    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            val gracePeriods = waitingTimeGracePeriods
            // Each nullable part is written as an int flag, 0 when absent or 1 followed by that
            // part's own fields, so the reader knows whether nested fields follow.
            if (gracePeriods == null) writeInt(0)
            else {
                writeInt(1)
                gracePeriods.writeToParcel(out, flags)
            }
            val fees = waitingTimeFees
            if (fees == null) writeInt(0)
            else {
                writeInt(1)
                fees.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WaitingTimes> {
            // Reads each flag and reads the nested object only when the flag is non-zero; with
            // grace periods absent and fees present the parcel holds 0, 1, then three fee ints.
            override fun createFromParcel(parcel: Parcel): WaitingTimes = WaitingTimes(
                    if (parcel.readInt() == 0) null else WaitingTimeGracePeriods.CREATOR.createFromParcel(
                            parcel
                    ),
                    if (parcel.readInt() == 0) null else WaitingTimeFees.CREATOR.createFromParcel(
                            parcel
                    )
            )

            override fun newArray(size: Int) = arrayOfNulls<WaitingTimes>(size)
        }
    }
}
