/*
 * Inflates view_timer_small into the given parent and binds its text view, using the parent as the
 * root.
 */
package com.evnevik.driver.core.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.evnevik.driver.core.R

/** View binding of layout view_timer_small (merged into TimerSmallView). */
class ViewTimerSmallBinding private constructor(val root: ViewGroup, val txtTimer: TextView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ViewTimerSmallBinding {
            inflater.inflate(R.layout.view_timer_small, parent)
            // txtTimer is searched for in the parent, because the merged layout adds no root of
            // its own.
            return ViewTimerSmallBinding(parent, parent.findViewById(R.id.txtTimer))
        }
    }
}
