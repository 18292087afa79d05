// Stand-in for the MoEngage SDK (not served here): tells MoEngage's own pushes apart, as the SDK
// does, by the payload value "push_from" = "moengage".
package com.moengage.pushbase

class MoEPushHelper private constructor() {
    fun isFromMoEngagePlatform(pushPayload: Map<String, String>): Boolean = pushPayload["push_from"] == "moengage"

    companion object {
        private val instance = MoEPushHelper()

        @JvmStatic
        fun getInstance(): MoEPushHelper = instance
    }
}
