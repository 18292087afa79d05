package ui.geometry

import app.AppHelper
import support.Analytics
import kotlin.math.abs
import kotlin.math.min

/**
 * Holds a 2D floating-point size: the width is kept in the high 32 bits and the
 * height in the low 32 bits of one Long.
 */
@JvmInline
value class Size(val packedValue: Long) {

    val width: Float
        get() {
            check(packedValue != Unspecified.packedValue) { "Size is unspecified" }
            return Float.fromBits((packedValue shr 32).toInt())
        }

    val height: Float
        get() {
            check(packedValue != Unspecified.packedValue) { "Size is unspecified" }
            return Float.fromBits((packedValue and 0xffffffffL).toInt())
        }

    /**
     * Uses absolute values, e.g. Size(-3, 2) gives 2.
     */
    val minDimension: Float
        get() = min(abs(width), abs(height))

    /**
     * Zero or negative width or height counts as empty; Unspecified throws here instead of
     * reporting empty.
     */
    fun isEmpty(): Boolean = width <= 0.0f || height <= 0.0f

    override fun toString(): String {
        return if (packedValue != Unspecified.packedValue) {
            "Size(${Analytics.formatFloat(width)}, ${Analytics.formatFloat(height)})"
        } else {
            "Size.Unspecified"
        }
    }

    companion object {
        val Zero = Size(AppHelper.packSize(0.0f, 0.0f))
        val Unspecified = Size(AppHelper.packSize(Float.NaN, Float.NaN))
    }
}
