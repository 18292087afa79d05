/*
 * Pairs a width and a height Dimension, with ZERO using SizeDefaults.ZERO for both axes.
 */
package layout3

import measure.Dimension

data class Size(
        val width: Dimension,
        val height: Dimension
) {

    companion object {

        val ZERO = Size(
                width = SizeDefaults.ZERO,
                height = SizeDefaults.ZERO
        )

    }
}
