// Stand-in for the MoEngage in-app SDK (not served here): the marketing service decides what to
// show and this stand-in has no campaigns, so there is nothing to show.
package com.moengage.inapp

import android.content.Context

class MoEInAppHelper private constructor() {
    var shownCount = 0
        private set

    /** Asks for an in-app campaign on the current screen; without campaigns nothing appears. */
    fun showInApp(context: Context) {
        shownCount++
    }

    companion object {
        private val instance = MoEInAppHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
