// Stand-in for the MoEngage SDK (not served here): records what the app tracks while the default
// instance is initialised; nothing is sent anywhere.
package com.moengage.core.analytics

import android.content.Context
import com.moengage.core.MoEngage
import com.moengage.core.model.AppStatus

object MoEAnalyticsHelper {
    internal val attributes = HashMap<String, Any>()

    fun setAppStatus(context: Context, status: AppStatus) {
        if (MoEngage.defaultInstance != null) attributes["app_status"] = status
    }

    fun setUniqueId(context: Context, uniqueId: String) {
        if (MoEngage.defaultInstance != null) attributes["USER_ATTRIBUTE_UNIQUE_ID"] = uniqueId
    }
}
