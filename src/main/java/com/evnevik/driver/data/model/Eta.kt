/*
 * Parcelable Gson model of an arrival estimate: distance in km and time in whole minutes.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class Eta(
    @SerializedName("distance_km") val distanceKm: Double,
    @SerializedName("eta_mins") val etaMinutes: Int
) : Parcelable {
    /**
     * Reads the double and then the int, matching writeToParcel; changing one order without the
     * other would misread both values.
     */
    private constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(distanceKm)
        parcel.writeInt(etaMinutes)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR yields the static field Parcelable needs, and it can call the
     * private parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<Eta> {
        override fun createFromParcel(parcel: Parcel): Eta {
            return Eta(parcel)
        }

        override fun newArray(size: Int): Array<Eta?> {
            return arrayOfNulls(size)
        }
    }

    /** The names the ETA collectors read. */
    val distance: Double get() = distanceKm
    val duration: Int get() = etaMinutes
}
