/*
 * Carries a driver's email and phone number across Parcel boundaries. The Parcel constructor reads
 * the two strings in the same order that writeToParcel writes them.
 */
package com.evnevik.driver.feature.settings.ui.model

import android.os.Parcel
import android.os.Parcelable

data class DriverInfo(
    val email: String,
    val phoneNumber: String
) : Parcelable {

    /**
     * A null string read from the parcel becomes an empty string, so neither field is ever null
     * after unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(email)
            writeString(phoneNumber)
        }
    }

    /**
     * It is named CREATOR so that the Android Parcelable lookup finds it. newArray returns an
     * array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<DriverInfo> {
        override fun createFromParcel(`in`: Parcel) = DriverInfo(`in`)
        override fun newArray(size: Int): Array<DriverInfo?> = arrayOfNulls(size)
    }
}
