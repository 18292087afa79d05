/*
 * Toast helpers for text that is already resolved, long for errors and short otherwise, plus a dp
 * conversion based on a view.
 */
package com.evnevik.driver.core.ext

import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

/** Shows an error text (from the server or a resource already resolved). */
fun Fragment.showError(message: String) {
    // requireContext throws when the fragment is not attached, so call these only while it is.
    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
}

fun Fragment.showToast(message: String) {
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
}

/**
 * Truncates toward zero: 15 dp at density 1.5 gives 22.5, so 22 px.
 */
fun View.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
