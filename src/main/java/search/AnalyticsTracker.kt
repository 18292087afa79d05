/*
 * Every helper ends in logEvent, which gets the FirebaseAnalytics instance for the context and
 * logs one event. The other helpers only build the parameter bundle.
 */
package search

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Logs the app's analytics events through Firebase Analytics. */
object AnalyticsTracker {
    @JvmStatic
    fun logEvent(context: Context, name: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params)
    }

    @JvmStatic
    fun track(context: Context, name: String, value: String?) {
        // A null value sends the event with no parameters; otherwise the bundle holds one string
        // parameter named value.
        logEvent(context, name, value?.let { Bundle().apply { putString("value", it) } })
    }

    /** An event with how long it took, in seconds (parameter "duration"). */
    @JvmStatic
    fun trackEventWithDuration(duration: Int, context: Context, name: String) {
        logEvent(context, name, Bundle().apply { putInt("duration", duration) })
    }

    /** Reports the screen the driver is on, as Firebase Analytics' screen_view. */
    @JvmStatic
    fun trackScreen(context: Context, screenName: String) {
        // Uses Firebase's own screen_view event and screen_name key instead of a custom event.
        logEvent(context, FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply { putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName) })
    }

    /** Whether two event bundles hold the same keys with equal values (null equals only null). */
    @JvmStatic
    fun areBundlesEqual(first: Bundle?, second: Bundle?): Boolean {
        if (first == null || second == null) return first == second
        // The key sets must match first. Values are then compared with equals, so nested bundles
        // and arrays compare by identity.
        return first.keySet() == second.keySet() && first.keySet().all { first.get(it) == second.get(it) }
    }
}
