/*
 * Reports a square size whose sides both equal the larger of the screen's pixel width and height,
 * read from the context's display metrics; instances compare equal when their contexts are equal.
 */
package layout3

import android.content.Context

class ContextSizeSource(val context: Context) : SizeProvider {

    override suspend fun getSize(): Size {
        val metrics = context.resources.displayMetrics
        val dimension = Math.max(metrics.widthPixels, metrics.heightPixels)
        val maxSize = MaxSizeHolder(dimension)
        return Size(maxSize, maxSize)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is ContextSizeSource) {
            context == other.context
        } else false
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }
}
