/*
 * Writes messages and screen names to Logcat under the Analytics tag, and forwards Context event
 * logging with its parameters to AnalyticsTracker.
 */
package analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import search.AnalyticsTracker

/** Screen and event logging. */
object Analytics {
    fun log(message: String) {
        Log.i("Analytics", message)
    }

    /** The screen the driver opened. */
    fun trackScreen(name: String) {
        Log.i("Analytics", "screen: $name")
    }
}

fun Context.logEvent(name: String, params: Bundle?) = AnalyticsTracker.logEvent(this, name, params)
