/*
 * Small call-form adapters. There is a top-level hide, and a dp-to-pixel conversion by the
 * fragment's screen density that truncates toward zero (10 dp at density 2.625 gives 26). There is
 * also a debounced listener built on setSafeOnClickListener, and a wrapper that forwards clicks.
 */
package com.evnevik.driver.core.ext

import android.view.View
import androidx.fragment.app.Fragment

/** [view].hide(), in the call form the trip-details handler uses. */
fun hide(view: View) = view.hide()

/** [dp] in pixels on [fragment]'s screen. */
fun dpToPx(fragment: Fragment, dp: Int): Int = (dp * fragment.resources.displayMetrics.density).toInt()

/** A click listener that ignores taps coming within a second of the last one. */
fun View.setOnDebouncedClickListener(listener: View.OnClickListener) = setSafeOnClickListener { listener.onClick(it) }

/** Wraps [listener]; [kind] 0 passes every click on. */
class ClickListenerWrapper(private val listener: View.OnClickListener, private val kind: Int) : View.OnClickListener {
    /**
     * Hands the clicked view, null included, straight to the wrapped listener.
     */
    override fun onClick(v: View?) = listener.onClick(v)
}
