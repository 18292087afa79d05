package com.evnevik.driver.feature.update.ui

import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton

/** The views UpdateActivity binds from activity_new_version_ui: the update button and the root. */
class UpdateViews(val target: MaterialButton, val root: ConstraintLayout)
