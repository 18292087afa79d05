/*
 * Text held as a string resource or a literal; resolve prefers the resource id, falling back to
 * the literal or an empty string.
 */
package ui.text

import android.content.Context
import androidx.annotation.StringRes

data class UiText(
    @StringRes val textId: Int? = null,
    val textStr: String? = null
) {
    fun resolve(context: Context): String {
        return if (textId != null)
            context.getString(textId)
        else
            textStr.orEmpty()
    }
}
