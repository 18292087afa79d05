/*
 * Holds one locale entry of a tenant, naming the locale and whether it is the default. It is read
 * from JSON via Gson and passed as a Parcelable.
 */
package com.evnevik.driver.data.model.tenant

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class TenantLocale(
    @SerializedName("locale")
    val locale: String,

    @SerializedName("default")
    val default: Boolean
) : Parcelable {

    /**
     * Reads in write order: the string, then the default flag stored as 1 or 0; a null string
     * makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(locale)
        parcel.writeInt(if (default) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TenantLocale> {
        override fun createFromParcel(parcel: Parcel): TenantLocale {
            return TenantLocale(parcel)
        }

        override fun newArray(size: Int): Array<TenantLocale?> {
            return arrayOfNulls(size)
        }
    }
}
