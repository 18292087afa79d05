package logging

import android.util.Log

/** Screen breadcrumbs of the app ("Fragment: ..."), written to the log. */
object Analytics {
    @JvmStatic
    fun log(message: String) {
        Log.i("Analytics", message)
    }
}
