package com.evnevik.driver.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout fragment_stop. */
class FragmentStopBinding private constructor(
    val root: View,
    val backButton: Button,
    val titleText: TextView,
    val passengersText: TextView,
    val addressText: TextView,
    val passengersContainer: LinearLayout
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentStopBinding =
            bind(inflater.inflate(R.layout.fragment_stop, parent, attachToParent))

        fun bind(root: View) = FragmentStopBinding(
            root,
            root.findViewById(R.id.backButton),
            root.findViewById(R.id.titleText),
            root.findViewById(R.id.passengersText),
            root.findViewById(R.id.addressText),
            root.findViewById(R.id.passengersContainer)
        )
    }
}
