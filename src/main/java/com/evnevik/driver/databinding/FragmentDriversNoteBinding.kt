package com.evnevik.driver.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout fragment_drivers_note. */
class FragmentDriversNoteBinding private constructor(
    val root: View,
    val textDialogTitle: TextView,
    val textNote: TextView,
    val passengerNote: TextView,
    val actionSimParty: Button,
    val actionChat: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDriversNoteBinding =
            bind(inflater.inflate(R.layout.fragment_drivers_note, parent, attachToParent))

        fun bind(root: View) = FragmentDriversNoteBinding(
            root,
            root.findViewById(R.id.textDialogTitle),
            root.findViewById(R.id.textNote),
            root.findViewById(R.id.passengerNote),
            root.findViewById(R.id.actionSimParty),
            root.findViewById(R.id.actionChat)
        )
    }
}
