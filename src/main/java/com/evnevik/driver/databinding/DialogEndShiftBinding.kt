/*
 * Binds the end-shift dialog's message and its cancel and end-shift-and-logout buttons to typed
 * fields.
 */
package com.evnevik.driver.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout dialog_end_shift. */
class DialogEndShiftBinding private constructor(
    val root: View,
    val messageEndShift: TextView,
    val cancelButton: Button,
    val endShiftAndLogoutButton: Button
) {
    companion object {
        /**
         * The defaults allow inflate(inflater) for dialog content; with no parent, LayoutInflater
         * ignores the layout params set on the layout's root.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): DialogEndShiftBinding =
            bind(inflater.inflate(R.layout.dialog_end_shift, parent, attachToParent))

        fun bind(root: View) = DialogEndShiftBinding(
            root,
            root.findViewById(R.id.messageEndShift),
            root.findViewById(R.id.cancelButton),
            root.findViewById(R.id.endShiftAndLogoutButton)
        )
    }
}
