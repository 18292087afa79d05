/*
 * Lists the states a document check can be in, each holding a string equal to its constant name.
 * Gson maps JSON strings to constants through @SerializedName. Parcelable is written by hand: the
 * constant's name goes into the parcel and is rebuilt with valueOf.
 */
package com.evnevik.driver.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

enum class DocumentsStatus(val value: String) : Parcelable {
    @SerializedName("AWAITING_DATA")
    AWAITING_DATA("AWAITING_DATA"),

    @SerializedName("IN_PROGRESS")
    IN_PROGRESS("IN_PROGRESS"),

    @SerializedName("PENDING")
    PENDING("PENDING"),

    @SerializedName("COMPLETED")
    COMPLETED("COMPLETED"),

    @SerializedName("INVALID_DATA_PROVIDED")
    INVALID_DATA_PROVIDED("INVALID_DATA_PROVIDED"),

    @SerializedName("FAILED")
    FAILED("FAILED");


    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
    }

    /**
     * Android finds the unparceling factory through this companion, which is named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<DocumentsStatus> {
        override fun createFromParcel(parcel: Parcel): DocumentsStatus {
            // A null string fails on !!, and a name with no matching constant makes valueOf throw
            // IllegalArgumentException.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DocumentsStatus?> {
            return arrayOfNulls(size)
        }
    }
}
