// Stand-in for the MoEngage SDK (not served here): user logout on the default instance.
package com.moengage.core

import android.content.Context

object MoECoreHelper {
    fun logoutUser(context: Context) {
        if (MoEngage.defaultInstance == null) return
        // Only the recorded attributes are cleared; nothing is sent.
        com.moengage.core.analytics.MoEAnalyticsHelper.attributes.clear()
    }
}
