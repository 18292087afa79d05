package errors

import android.content.Context

/**
 * An error for the UI to show; [message] is the text reported by the failed call. Callers also
 * name it ErrorInfo.
 */
data class AppError(val message: Any?) {
    /** The text to show: a string resource id is looked up, anything else is shown as it is. */
    fun asString(context: Context): String = if (message is Int) context.getString(message) else message.toString()
}
