/*
 * Writes breadcrumbs to logcat at info level under the Analytics tag, with no other sink.
 */
package logging

import android.util.Log

/** Screen breadcrumbs of the app ("Fragment: ..."), written to the log. */
object Analytics {
    @JvmStatic
    fun log(message: String) {
        Log.i("Analytics", message)
    }

    /** The screen the driver opened. */
    @JvmStatic
    fun logScreen(screen: String) = log(screen)
}
