package com.evnevik.driver.core.databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

/** View binding of layout view_timer (TimerView): the countdown's progress bar and its text. */
class ViewTimerBinding(val root: View, val progressBar: ProgressBar, val text: TextView)
