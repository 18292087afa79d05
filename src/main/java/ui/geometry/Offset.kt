/*
 * Packs a 2D float offset into one Long through Preconditions.packOffset and unpacks it with bit
 * shifts. The arithmetic operators unpack both operands, compute each axis, and pack the result
 * again. A NaN pair marks Unspecified, whose components cannot be read.
 */
package ui.geometry

import support.Analytics
import app.utils.Preconditions
import kotlin.math.sqrt

/** A 2D offset: x is kept in the high 32 bits and y in the low 32 bits of one Long. */
@JvmInline
value class Offset(val packedValue: Long) {

    val x: Float
        get() {
            // The check compares bit patterns because a NaN Float never equals itself. Reading x
            // from Unspecified throws IllegalStateException.
            check(packedValue != Unspecified.packedValue) { "Offset is unspecified" }
            return Float.fromBits((packedValue shr 32).toInt())
        }

    val y: Float
        get() {
            check(packedValue != Unspecified.packedValue) { "Offset is unspecified" }
            return Float.fromBits((packedValue and 0xffffffffL).toInt())
        }

    fun copy(x: Float = this.x, y: Float = this.y): Offset = Offset(Preconditions.packOffset(x, y))

    /**
     * Gives the Euclidean length from the origin. For example, an offset of (3, 4) gives 5.
     */
    fun getDistance(): Float = sqrt(x * x + y * y)

    /**
     * Both operands are read through x and y, so Unspecified on either side throws here, in plus,
     * and in times.
     */
    operator fun minus(other: Offset): Offset =
        Offset(Preconditions.packOffset(x - other.x, y - other.y))

    operator fun plus(other: Offset): Offset =
        Offset(Preconditions.packOffset(x + other.x, y + other.y))

    operator fun times(operand: Float): Offset =
        Offset(Preconditions.packOffset(x * operand, y * operand))

    override fun toString(): String {
        return if (packedValue != Unspecified.packedValue) {
            "Offset(${Analytics.formatFloat(x)}, ${Analytics.formatFloat(y)})"
        } else {
            "Offset.Unspecified"
        }
    }

    companion object {
        val Zero = Offset(Preconditions.packOffset(0.0f, 0.0f))
        val Infinite = Offset(Preconditions.packOffset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY))
        val Unspecified = Offset(Preconditions.packOffset(Float.NaN, Float.NaN))
    }
}
