/*
 * Lists the PrineBex types, each with a wire string matching its name and a fixed display label.
 * Each type is made Parcelable by writing its enum name as a string.
 */
package com.evnevik.driver.data.model.prineBex

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

enum class PrineBexType(val value: String): Parcelable {
    @SerializedName("RIDER_DID_NOT_PAY")
    RIDER_DID_NOT_PAY("RIDER_DID_NOT_PAY"),

    @SerializedName("RIDER_PAID_LESS")
    RIDER_PAID_LESS("RIDER_PAID_LESS"),

    @SerializedName("PRICE_IS_INACCURATE")
    PRICE_IS_INACCURATE("PRICE_IS_INACCURATE");

    /**
     * The when has no else branch, so adding a constant fails to compile until it gets a label
     * here.
     */
    fun getReadableName(): String {
        return when (this) {
            RIDER_DID_NOT_PAY -> "Passenger did not pay"
            RIDER_PAID_LESS -> "Passenger paid less"
            PRICE_IS_INACCURATE -> "Price is inaccurate"
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrineBexType> = object : Parcelable.Creator<PrineBexType> {
            // valueOf throws on a name with no matching constant, and !! throws on a null string.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<PrineBexType>(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }
}
