package com.evnevik.driver.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout reject_trip_dialog. */
class RejectTripDialogBinding private constructor(
    val root: View,
    val messageText: TextView,
    val cancelButton: Button,
    val rejectButton: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater): RejectTripDialogBinding =
            bind(inflater.inflate(R.layout.reject_trip_dialog, null, false))

        fun bind(root: View) = RejectTripDialogBinding(
            root,
            root.findViewById(R.id.messageText),
            root.findViewById(R.id.cancelButton),
            root.findViewById(R.id.rejectButton)
        )
    }
}
