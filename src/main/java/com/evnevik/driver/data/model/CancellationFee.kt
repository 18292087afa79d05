/*
 * Gson model of a total cancellation fee charge. It is also Parcelable, writing and reading that
 * single int in the same order.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

class CancellationFee(
    @SerializedName("total_cancellation_fee_charge") val totalCancellationFreeCharge: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalCancellationFreeCharge)
    }

    override fun describeContents(): Int = 0

    /**
     * A companion named CREATOR is compiled to a static CREATOR field, which Android's Parcelable
     * contract looks up.
     */
    companion object CREATOR : Parcelable.Creator<CancellationFee> {
        override fun createFromParcel(parcel: Parcel): CancellationFee {
            return CancellationFee(parcel)
        }

        override fun newArray(size: Int): Array<CancellationFee?> {
            return arrayOfNulls(size)
        }
    }
}
