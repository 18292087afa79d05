package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import search.AnalyticsTracker

/** Reports the screen the driver is on (Firebase Analytics screen_view). */
fun Context.trackScreen(screenName: String) = AnalyticsTracker.trackScreen(this, screenName)

/** Sets a Firebase Analytics user property. */
fun Context.setUserProperty(name: String, value: String?) =
    FirebaseAnalytics.getInstance(this).setUserProperty(name, value)

/** Logs an analytics event with its parameters. */
fun logAnalyticsEvent(context: Context, name: String, params: Bundle?) = AnalyticsTracker.logEvent(context, name, params)
