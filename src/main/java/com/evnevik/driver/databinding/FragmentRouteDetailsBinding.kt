package com.evnevik.driver.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout fragment_route_details. */
class FragmentRouteDetailsBinding private constructor(
    val root: View,
    val txtRoute: TextView,
    val btnDriversNote: Button,
    val btnChangeDestination: Button,
    val btnStop: Button,
    val btnBack: Button,
    val btnCallControlRoom: Button,
    val btnDecline: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRouteDetailsBinding {
            val root = inflater.inflate(R.layout.fragment_route_details, parent, attachToParent)
            return FragmentRouteDetailsBinding(
                root,
                root.findViewById(R.id.txtRoute),
                root.findViewById(R.id.btnDriversNote),
                root.findViewById(R.id.btnChangeDestination),
                root.findViewById(R.id.btnStop),
                root.findViewById(R.id.btnBack),
                root.findViewById(R.id.btnCallControlRoom),
                root.findViewById(R.id.btnDecline)
            )
        }
    }
}
