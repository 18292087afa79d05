/*
 * Pairs a bitmap drawable with a selected flag as a key; equality needs both to match, and the
 * hash is the drawable hash times 31 plus the flag hash.
 */
package app.drawable

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

internal class DrawableKey(
    drawable: BitmapDrawable,
    private val selected: Boolean
) {
    private val drawable: Drawable = drawable

    override fun equals(other: Any?): Boolean = this === other || (
            other is DrawableKey && drawable == other.drawable && selected == other.selected)

    override fun hashCode(): Int = drawable.hashCode() * 31 + selected.hashCode()
}
