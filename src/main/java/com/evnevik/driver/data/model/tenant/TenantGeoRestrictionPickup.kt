/*
 * Holds the pickup geo-restriction settings read from JSON through the Gson names, both of them
 * optional, and carries them across Android parcels. writeToParcel and the Parcel constructor must
 * keep the same order: for each field a presence int, then the value only when it is present.
 */
package com.evnevik.driver.data.model.tenant

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class TenantGeoRestrictionPickup(
    @SerializedName("min_distance_to_pickup")
    val minDistanceToPickup: Double?,

    @SerializedName("enable_reason")
    val enableReason: Boolean?
) : Parcelable {

    /**
     * Reads back what writeToParcel wrote, so the ints 0, 1, 1 give a null distance and
     * enableReason true; a presence int of 0 consumes no value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
        parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (minDistanceToPickup == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(minDistanceToPickup)
        }
        if (enableReason == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (enableReason) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TenantGeoRestrictionPickup> {
        override fun createFromParcel(parcel: Parcel): TenantGeoRestrictionPickup {
            return TenantGeoRestrictionPickup(parcel)
        }

        override fun newArray(size: Int): Array<TenantGeoRestrictionPickup?> {
            return arrayOfNulls(size)
        }
    }
}
