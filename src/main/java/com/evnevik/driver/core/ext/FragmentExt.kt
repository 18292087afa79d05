package com.evnevik.driver.core.ext

import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** Drops what the fragment's view left behind before the fragment forgets its binding. */
fun Fragment.clearBinding() {
    (view as? android.view.ViewGroup)?.removeAllViews()
}

/** A click listener that ignores a second click within [intervalMs] of the last one. */
fun View.setSafeOnClickListener(intervalMs: Long = 1000L, onSafeClick: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= intervalMs) {
            lastClick = now
            onSafeClick(it)
        }
    }
}

/** Shows a short message to the driver. */
fun Fragment.showMessage(@StringRes message: Int) {
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
}
