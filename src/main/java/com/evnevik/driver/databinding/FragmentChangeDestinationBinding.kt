package com.evnevik.driver.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.evnevik.driver.R
import com.evnevik.driver.feature.booking.ui.view.PlacePredictionsView

/** View binding of layout fragment_change_destination. */
class FragmentChangeDestinationBinding private constructor(
    val root: ConstraintLayout,
    val topSheet: LinearLayout,
    val addressInput: EditText,
    val placePredictionsView: PlacePredictionsView,
    val pin: TextView,
    val btnTypeAddress: Button,
    val groupSelectOnMap: Group,
    val sheet: ConstraintLayout,
    val addressText: TextView,
    val infoText: TextView,
    val groupError: Group,
    val topAnchor: View,
    val otherButton: Button,
    val groupSearch: Group,
    val btnConfirm: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentChangeDestinationBinding =
            bind(inflater.inflate(R.layout.fragment_change_destination, parent, attachToParent))

        fun bind(root: View) = FragmentChangeDestinationBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.topSheet),
            root.findViewById(R.id.addressInput),
            root.findViewById(R.id.placePredictionsView),
            root.findViewById(R.id.pin),
            root.findViewById(R.id.btnTypeAddress),
            root.findViewById(R.id.groupSelectOnMap),
            root.findViewById(R.id.sheet),
            root.findViewById(R.id.addressText),
            root.findViewById(R.id.infoText),
            root.findViewById(R.id.groupError),
            root.findViewById(R.id.topAnchor),
            root.findViewById(R.id.otherButton),
            root.findViewById(R.id.groupSearch),
            root.findViewById(R.id.btnConfirm)
        )
    }
}
