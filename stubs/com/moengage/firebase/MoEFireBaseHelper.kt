// Stand-in for the MoEngage SDK (not served here): keeps the push token and the last MoEngage push
// payload handed to it.
package com.moengage.firebase

import android.content.Context

class MoEFireBaseHelper private constructor() {
    var pushToken: String? = null
        private set

    var lastPushPayload: Map<String, String>? = null
        private set

    fun passPushToken(context: Context, token: String) {
        pushToken = token
    }

    /**
     * Only stores the payload, whereas MoEngage shows the notification.
     */
    fun passPushPayload(context: Context, payload: Map<String, String>) {
        lastPushPayload = payload
    }

    companion object {
        private val instance = MoEFireBaseHelper()

        @JvmStatic
        fun getInstance(): MoEFireBaseHelper = instance
    }
}
