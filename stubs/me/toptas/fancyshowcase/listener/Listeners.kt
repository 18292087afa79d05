// Stand-in for FancyShowCaseView's listeners (library not served here).
package me.toptas.fancyshowcase.listener

import android.view.View

interface DismissListener {
    fun onDismiss(id: String?)
    fun onSkipped(id: String?)
}

fun interface OnViewInflateListener {
    fun onViewInflated(view: View)
}
