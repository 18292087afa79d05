package com.evnevik.driver.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evnevik.driver.R
import com.evnevik.driver.core.ui.view.ProgressButton

/** View binding of layout something_wrong. */
class SomethingWrongBinding private constructor(val root: View, val button: ProgressButton) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SomethingWrongBinding {
            val root = inflater.inflate(R.layout.something_wrong, parent, attachToParent)
            return SomethingWrongBinding(root, root.findViewById(R.id.button))
        }
    }
}
