package com.evnevik.driver.core.ext

import androidx.fragment.app.Fragment

/** [dp] in pixels on this fragment's screen. */
fun Fragment.dpToPx(dp: Int): Int = dpToPx(this, dp)
