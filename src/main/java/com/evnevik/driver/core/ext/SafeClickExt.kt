/*
 * Wraps a view's click listener so that taps closer together than an interval are dropped.
 */
package com.evnevik.driver.core.ext

import android.os.SystemClock
import android.view.View

/** A click listener that ignores a second tap within [intervalMillis], so a double tap acts once. */
fun View.setSafeClickListener(listener: View.OnClickListener, intervalMillis: Long = 1000L) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Counted from the last accepted tap: at 1000 ms, taps at 5000 and 5600 act once, and a
        // tap at 6000 acts again.
        if (now - last >= intervalMillis) {
            last = now
            listener.onClick(it)
        }
    }
}
