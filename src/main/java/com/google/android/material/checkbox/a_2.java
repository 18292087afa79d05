/*
 * Parcelable creator for MaterialCheckBox$SavedState: createFromParcel builds the state from the
 * parcel and then sets t from a value read with readValue. newArray returns a typed array of the
 * requested size.
 */
package com.google.android.material.checkbox;

import android.os.Parcel;
import android.os.Parcelable;

public final class a_2 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        final MaterialCheckBox$SavedState parcelable = new MaterialCheckBox$SavedState(parcel);
        // This read comes after the constructor, so it takes the parcel's data in the order it
        // follows. It uses the SavedState class loader, and a null value stays null through the
        // cast.
        parcelable.t = (Integer) parcel.readValue(MaterialCheckBox$SavedState.class.getClassLoader());
        return parcelable;
    }

    @Override
    public final Object[] newArray(int size) {
        return new MaterialCheckBox$SavedState[size];
    }
}
