/*
 * Resolves an error's display text, preferring server text.
 */
package errors

import android.content.Context

/** An error for the screen: a text from the server or a string resource. */
class UiError(private val text: String? = null, private val textRes: Int = 0) {
    /**
     * With no text and textRes left at 0, getString throws Resources.NotFoundException.
     */
    fun toMessage(context: Context): String = text ?: context.getString(textRes)

    fun message(context: Context): String = toMessage(context)
}
