/*
 * Inflates button_view directly into the caller's ViewGroup and finds its two views there, so that
 * parent also serves as the binding's root.
 */
package com.evnevik.driver.core.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.evnevik.driver.core.R

/** View binding of layout button_view (merged into its parent). */
class ButtonViewBinding private constructor(val root: ViewGroup, val txtAction: TextView, val progressBarLoading: ProgressBar) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ButtonViewBinding {
            // Passing a parent attaches the inflated views to it, which a merge layout requires.
            inflater.inflate(R.layout.button_view, parent)
            return ButtonViewBinding(parent, parent.findViewById(R.id.txtAction), parent.findViewById(R.id.progressBarLoading))
        }
    }
}
