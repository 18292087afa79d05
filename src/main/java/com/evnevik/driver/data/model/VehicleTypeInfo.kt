/*
 * Carries a vehicle type's name and code, filled from JSON by Gson and passed between Android
 * components as a Parcelable of two strings.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class VehicleTypeInfo(
    @SerializedName("name")
    val name: String,
    @SerializedName("code")
    val code: String
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(name)
            writeString(code)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VehicleTypeInfo> {
            // Reads the strings in the order writeToParcel wrote them, name then code; a null read
            // throws at the !! instead of building an object with a null field.
            override fun createFromParcel(parcel: Parcel) : VehicleTypeInfo =
                VehicleTypeInfo(parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int) : Array<VehicleTypeInfo?> = arrayOfNulls(size)
        }
    }
}
