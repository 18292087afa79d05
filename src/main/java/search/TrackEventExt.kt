package search

import android.content.Context
import android.os.Bundle

/** Logs an analytics event from this context. */
fun Context.trackEvent(name: String, params: Bundle?) = AnalyticsTracker.logEvent(this, name, params)
