/*
 * Parcelable holder of a driver's id and name strings. Both are private, so callers can only pass
 * the object around or compare, copy and print it through data-class members.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class Driver(
    @SerializedName("id") private val id: String,
    @SerializedName("name") private val name: String,
) : Parcelable {
    /**
     * Reads id then name, the order writeToParcel uses; !! throws NullPointerException if the
     * parcel holds null there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Driver> = object : Parcelable.Creator<Driver> {
            override fun createFromParcel(parcel: Parcel): Driver {
                return Driver(parcel)
            }

            override fun newArray(size: Int): Array<Driver?> {
                return arrayOfNulls(size)
            }
        }
    }
}
