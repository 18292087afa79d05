/*
 * Holds one tenant time zone entry, with its zone, offset and default flag, read from JSON via
 * Gson and carried as a Parcelable.
 */
package com.evnevik.driver.data.model.tenant

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class TenantTimezone(
    @SerializedName("zone")
    val zone: String,

    @SerializedName("offset")
    private val offset: String,

    @SerializedName("default")
    val default: Boolean
) : Parcelable {

    /**
     * Reads zone, offset and the 1/0 default flag in the order writeToParcel writes them; if
     * either string is null, the !! throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(zone)
        parcel.writeString(offset)
        parcel.writeInt(if (default) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Spells out all three fields, so the private offset appears in the text.
     */
    override fun toString(): String {
        return "TenantTimezone(zone=$zone, offset=$offset, default=$default)"
    }

    companion object CREATOR : Parcelable.Creator<TenantTimezone> {
        override fun createFromParcel(parcel: Parcel): TenantTimezone {
            return TenantTimezone(parcel)
        }

        override fun newArray(size: Int): Array<TenantTimezone?> {
            return arrayOfNulls(size)
        }
    }
}
