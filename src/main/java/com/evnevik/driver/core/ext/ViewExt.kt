/*
 * Visibility setters and toasts from string resources.
 */
package com.evnevik.driver.core.ext

import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // GONE also frees the view's layout space, unlike INVISIBLE.
    visibility = View.GONE
}

fun Fragment.showToast(@StringRes message: Int) {
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
}

/**
 * Shows the same short toast as showToast; the Int argument selects the overload that takes a
 * resource id.
 */
fun Fragment.showMessage(@StringRes message: Int) = showToast(message)
