/*
 * Lists the states a scatter event can be in, each with a wire string equal to its name, and makes
 * each state parcelable by writing its enum name as a string.
 */
package com.evnevik.driver.data.model.event.scatter

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

enum class ScatterStatus(val value: String): Parcelable {
    @SerializedName("PENDING")
    PENDING("PENDING"),

    @SerializedName("ACCEPTED")
    ACCEPTED("ACCEPTED"),

    @SerializedName("REJECTED")
    REJECTED("REJECTED"),

    @SerializedName("COMPLETED")
    COMPLETED("COMPLETED"),

    @SerializedName("IGNORED")
    IGNORED("IGNORED");

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScatterStatus> = object : Parcelable.Creator<ScatterStatus> {
            // valueOf throws on a name with no matching constant, and !! throws on a null string,
            // so writer and reader must agree on constant names.
            override fun createFromParcel(parcel: Parcel) = ScatterStatus.valueOf(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<ScatterStatus>(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }
}
