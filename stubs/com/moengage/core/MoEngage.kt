// Stand-in for the MoEngage SDK (not served here): a marketing/push service, not rebuilt. It keeps
// the configuration the app hands it and whether the default instance is initialised.
package com.moengage.core

import android.app.Application
import com.moengage.core.config.NotificationConfig

enum class DataCenter { DATA_CENTER_1, DATA_CENTER_2, DATA_CENTER_3 }

class MoEngage private constructor(val builder: Builder) {
    class Builder(val application: Application, val appId: String, val dataCenter: DataCenter) {
        var notificationConfig: NotificationConfig? = null
            private set

        fun configureNotificationMetaData(config: NotificationConfig): Builder = apply { notificationConfig = config }

        fun build(): MoEngage = MoEngage(this)
    }

    companion object {
        @Volatile
        var defaultInstance: MoEngage? = null
            private set

        @JvmStatic
        fun initialiseDefaultInstance(moEngage: MoEngage) {
            // Only stores the instance, whereas MoEngage starts its SDK here.
            defaultInstance = moEngage
        }
    }
}
