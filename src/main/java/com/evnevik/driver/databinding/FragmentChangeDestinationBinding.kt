package com.evnevik.driver.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.evnevik.driver.R
import com.evnevik.driver.feature.booking.ui.view.PlacePredictionsView

/** View binding of layout fragment_change_destination. */
class FragmentChangeDestinationBinding private constructor(
    val root: View,
    val addressInput: EditText,
    val placePredictionsView: PlacePredictionsView,
    val btnSelectOnMap: Button,
    val pin: TextView,
    val addressText: TextView,
    val infoText: TextView,
    val btnConfirm: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentChangeDestinationBinding =
            bind(inflater.inflate(R.layout.fragment_change_destination, parent, attachToParent))

        fun bind(root: View) = FragmentChangeDestinationBinding(
            root,
            root.findViewById(R.id.addressInput),
            root.findViewById(R.id.placePredictionsView),
            root.findViewById(R.id.btnSelectOnMap),
            root.findViewById(R.id.pin),
            root.findViewById(R.id.addressText),
            root.findViewById(R.id.infoText),
            root.findViewById(R.id.btnConfirm)
        )
    }
}
