/*
 * Small home-screen helpers for view visibility, dp conversion, bottom margins, the radius label
 * and short toasts.
 */
package com.evnevik.driver.core.ext

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.evnevik.driver.R
import com.evnevik.driver.feature.main.ui.fragment.PageHomeFragment

fun gone(view: View) {
    view.visibility = View.GONE
}

/** [value] dp in pixels for the fragment's screen. */
fun dp(fragment: Fragment, value: Int): Int = (value * fragment.resources.displayMetrics.density).toInt()

fun setBottomMargin(view: View, px: Int) {
    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.bottomMargin = px
        view.layoutParams = it
    }
}

/** Shows the driver radius on the home screen. */
fun setRadiusText(fragment: PageHomeFragment, radius: Int) {
    // Nothing changes while the fragment's binding is null.
    fragment.binding?.radiusText?.text = fragment.getString(R.string.text_driver_radius, radius.toString())
}

fun showToast(fragment: Fragment, text: String): Toast =
    Toast.makeText(fragment.requireContext(), text, Toast.LENGTH_SHORT).also { it.show() }
