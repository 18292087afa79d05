/*
 * Binds the booking screen's views to typed fields. A bottom sheet holds the current booking's
 * address, stops, flight, passenger, payment, note, call, ETA, waiting timer and action controls.
 * A second set, with the NextBooking suffix, covers the booking after it. inflate inflates
 * fragment_booking and passes the result to bind, which looks each view up once by id.
 */
package com.evnevik.driver.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.evnevik.driver.R
import com.evnevik.driver.core.ui.view.ButtonSlider

/** View binding of layout fragment_booking. */
class FragmentBookingBinding private constructor(
    val root: View,
    val bottomSheet: LinearLayout,
    val txtAddress: TextView,
    val txtAddressStops: TextView,
    val refreshButton: Button,
    val txtStopsAndPrebooking: TextView,
    val txtFlightNumber: TextView,
    val containerPassenger: LinearLayout,
    val txtPassengerName: TextView,
    val iconPayment: ImageView,
    val txtNote: TextView,
    val iconNotePart: ImageView,
    val btnDriverNote: Button,
    val callProgress: ProgressBar,
    val btnCallPassenger: Button,
    val txtETA: TextView,
    val timerWaiting: Chronometer,
    val btnNoShow: Button,
    val btnNavigate: Button,
    val btnChangeDestination: Button,
    val sliderAction: ButtonSlider,
    val txtNextBooking: TextView,
    val txtAddressNextBooking: TextView,
    val containerPassengerNextBooking: LinearLayout,
    val txtPassengerNameNextBooking: TextView,
    val txtTimeNextBooking: TextView,
    val txtFlightNextBooking: TextView,
    val viewDraggable: View,
    val txtDestination: TextView,
    val btnDetails: Button,
    val callNextProgress: ProgressBar,
    val btnNextBookingCallPassenger: Button,
    val containerNoteNextBooking: LinearLayout,
    val txtNoteNextBooking: TextView,
    val iconNotePartNextBooking: ImageView,
    val btnDriverNoteNextBooking: Button
) {
    companion object {
        /**
         * With attachToParent true, LayoutInflater returns the parent instead of the layout's
         * root, and that parent is what bind stores as root.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentBookingBinding =
            bind(inflater.inflate(R.layout.fragment_booking, parent, attachToParent))

        /**
         * The arguments are positional and must follow the constructor order, and each view type
         * is taken from its parameter. Neighbours of one type, such as txtAddress and
         * txtAddressStops or callProgress and callNextProgress, can be swapped without a compile
         * error, and they would then bind the wrong views. viewDraggable is a plain View, so any
         * view found under its id fits it.
         */
        fun bind(root: View) = FragmentBookingBinding(
            root,
            root.findViewById(R.id.bottomSheet),
            root.findViewById(R.id.txtAddress),
            root.findViewById(R.id.txtAddressStops),
            root.findViewById(R.id.refreshButton),
            root.findViewById(R.id.txtStopsAndPrebooking),
            root.findViewById(R.id.txtFlightNumber),
            root.findViewById(R.id.containerPassenger),
            root.findViewById(R.id.txtPassengerName),
            root.findViewById(R.id.iconPayment),
            root.findViewById(R.id.txtNote),
            root.findViewById(R.id.iconNotePart),
            root.findViewById(R.id.btnDriverNote),
            root.findViewById(R.id.callProgress),
            root.findViewById(R.id.btnCallPassenger),
            root.findViewById(R.id.txtETA),
            root.findViewById(R.id.timerWaiting),
            root.findViewById(R.id.btnNoShow),
            root.findViewById(R.id.btnNavigate),
            root.findViewById(R.id.btnChangeDestination),
            root.findViewById(R.id.sliderAction),
            root.findViewById(R.id.txtNextBooking),
            root.findViewById(R.id.txtAddressNextBooking),
            root.findViewById(R.id.containerPassengerNextBooking),
            root.findViewById(R.id.txtPassengerNameNextBooking),
            root.findViewById(R.id.txtTimeNextBooking),
            root.findViewById(R.id.txtFlightNextBooking),
            root.findViewById(R.id.viewDraggable),
            root.findViewById(R.id.txtDestination),
            root.findViewById(R.id.btnDetails),
            root.findViewById(R.id.callNextProgress),
            root.findViewById(R.id.btnNextBookingCallPassenger),
            root.findViewById(R.id.containerNoteNextBooking),
            root.findViewById(R.id.txtNoteNextBooking),
            root.findViewById(R.id.iconNotePartNextBooking),
            root.findViewById(R.id.btnDriverNoteNextBooking)
        )
    }
}
