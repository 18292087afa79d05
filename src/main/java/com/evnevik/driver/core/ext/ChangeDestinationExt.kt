/*
 * Small helpers that hide a view while keeping its space, post a delayed action to a view and
 * close a fragment's soft keyboard.
 */
package com.evnevik.driver.core.ext

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/** Hidden but still taking its place in the layout. */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Runs [callback] on this view's thread after [duration] ms (once a layout transition is over). */
fun View.runAfterDelay(duration: Long, callback: Runnable) {
    postDelayed(callback, duration)
}

/** Closes the soft keyboard of this fragment's view. */
fun Fragment.hideKeyboard() {
    // A fragment with no view, before onCreateView or after onDestroyView, has no window to close
    // a keyboard on.
    val view = view ?: return
    (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}
