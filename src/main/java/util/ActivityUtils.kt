/*
 * Keeps one process-wide activity reference; @JvmStatic makes it static for Java callers.
 */
package util

import android.app.Activity

/** The running main activity, for code that has no other way to reach it. */
object ActivityUtils {
    @JvmStatic
    var activity: Activity? = null
}
