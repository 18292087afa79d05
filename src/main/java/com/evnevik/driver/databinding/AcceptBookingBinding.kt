/*
 * Binds the booking offer layout to typed fields: its address, passenger, ETA and timer texts, and
 * its accept and reject buttons.
 */
package com.evnevik.driver.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout accept_booking. */
class AcceptBookingBinding private constructor(
    val root: View,
    val addressText: TextView,
    val passengerText: TextView,
    val etaText: TextView,
    val timerText: TextView,
    val acceptButton: Button,
    val rejectButton: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AcceptBookingBinding =
            bind(inflater.inflate(R.layout.accept_booking, parent, attachToParent))

        /**
         * The arguments are positional and follow the constructor order, and each view type is
         * taken from its parameter. The four text views share one type, so swapping two of them
         * compiles but binds the wrong views.
         */
        fun bind(root: View) = AcceptBookingBinding(
            root,
            root.findViewById(R.id.addressText),
            root.findViewById(R.id.passengerText),
            root.findViewById(R.id.etaText),
            root.findViewById(R.id.timerText),
            root.findViewById(R.id.acceptButton),
            root.findViewById(R.id.rejectButton)
        )
    }
}
