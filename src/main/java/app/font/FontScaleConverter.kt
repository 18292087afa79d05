package app.font

import support.CompatHelper

/**
 * Converts between SP and DP units. The conversion is defined by specifying
 * parallel arrays of DP values and SP values. Correspondence between array elements is used
 * to convert between SP and DP values by interpolating missing values.
 *
 * Once two arrays are passed in via a constructor, they cannot be changed.
 */
class FontScaleConverter(val spValues: FloatArray, val dpValues: FloatArray) : ScaleConverter {
    init {
        // Each SP value needs a DP partner at the same index, and interpolation needs at least one
        // pair.
        if (spValues.size != dpValues.size || spValues.size == 0) {
            throw IllegalArgumentException("Array lengths must match and be nonzero")
        }
    }

    /**
     * Converts an SP value to DP units
     *
     * @param sp - the SP value to convert
     * @return a DP value corresponding to the given SP value
     */
    override fun convertSpToDp(sp: Float) = CompatHelper.interpolate(sp, spValues, dpValues)

    /**
     * Converts a DP value to SP units
     *
     * @param dp - the DP value to convert
     * @return an SP value corresponding to the given DP value
     */
    override fun convertDpToSp(dp: Float) = CompatHelper.interpolate(dp, dpValues, spValues)

    override fun equals(other: Any?) = when {
        this === other -> true
        other == null -> false
        // Arrays are compared by content, because array equals compares identity.
        other is FontScaleConverter -> spValues.contentEquals(other.spValues) &&
                                       dpValues.contentEquals(other.dpValues)
        else -> super.equals(other)
    }

    /**
     * Built from the same content hashes that equals compares, so equal converters hash alike.
     */
    override fun hashCode() = 31 * spValues.contentHashCode() + dpValues.contentHashCode()

    override fun toString(): String {
        return "FontScaleConverter{" +
                "fromSpValues=" + spValues.contentToString() +
                ", toDpValues=" + dpValues.contentToString() +
                '}'
    }
}
