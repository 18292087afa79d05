/*
 * Holds one selectable PrineBex entry with an id, an editable comment and a type, and makes it
 * Parcelable by hand.
 */
package com.evnevik.driver.data.model.prineBex

import android.os.Parcel
import android.os.Parcelable

data class PrineBexItem(
    val id: Int,
    var comment: String,
    val type: PrineBexType,
    var isSelected: Boolean
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them: id, comment, type name, then selection
     * as an int. Changing one side without the other misreads the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        PrineBexType.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(comment)
        // The type is written inline with no null marker, so type is never null and reading relies
        // on PrineBexType.CREATOR.
        type.writeToParcel(parcel, flags)
        // Written as 1 or 0; the reader treats any nonzero int as true.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PrineBexItem> {
        override fun createFromParcel(parcel: Parcel) = PrineBexItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PrineBexItem>(size)
    }
}
