package ui.geometry

import support.Analytics
import support.CurrencyFormatter

/** A corner radius with separate x and y values, packed into one Long. */
@JvmInline
value class CornerRadius internal constructor(internal val packedValue: Long) {
    /**
     * Returns the x component of [CornerRadius]
     */
    val x: Float
        get() = Float.fromBits((packedValue shr 32).toInt()) // unpack float1

    /**
     * Returns the y component of [CornerRadius]
     */
    val y: Float
        get() = Float.fromBits((packedValue and 0xffffffffL).toInt()) // unpack float2

    /**
     * Equal components print as circular, e.g. (4, 4) gives circular(4).
     */
    override fun toString(): String {
        // NaN never equals itself, so a NaN radius prints as elliptical.
        return if (x == y) {
            "CornerRadius.circular(${Analytics.formatFloat(x)})"
        } else {
            "CornerRadius.elliptical(${Analytics.formatFloat(x)}, ${Analytics.formatFloat(y)})"
        }
    }

    companion object {

        /**
         * A radius of zero in both directions
         */
        val Zero = CornerRadius(CurrencyFormatter.packCornerRadius(0.0f, 0.0f))

    }
}
