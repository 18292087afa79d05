package layout2

import alignment.Alignments
import alignment.VerticalAlignment
import androidx.compose.foundation.layout.LayoutOrientation
import androidx.compose.foundation.layout.SizeMode
import androidx.compose.foundation.layout.a_2
import androidx.compose.foundation.layout.n_2
import androidx.compose.runtime.d_2
import composition.ComposerCompanion
import measure.MeasurePolicy

/**
 * Contains the default values used by a row layout.
 */
object RowDefaults {
    /**
     * The default [MeasurePolicy] implementation used by a row.
     */
    @JvmField
    val defaultRowPolicy: MeasurePolicy = n_2(
        LayoutOrientation.Horizontal,
        a_2.a,
        null,
        0f,
        SizeMode.Wrap,
        VerticalCrossAxisAlignment(Alignments.verticalDefault)
    )

    /**
     * Returns the shared default policy for the default arrangement and alignment,
     * otherwise a policy remembered in the composition for the given pair.
     */
    @JvmStatic
    fun rememberRowMeasurePolicy(
        horizontalArrangement: HorizontalArrangement,
        verticalAlignment: VerticalAlignment,
        composer: d_2,
    ): MeasurePolicy {
        composer.b0(-837807694)
        val policy: MeasurePolicy
        // The shared default policy skips remembering, so the common case allocates nothing and
        // writes no slot to the composition.
        if (horizontalArrangement == a_2.a && verticalAlignment == Alignments.verticalDefault) {
            policy = defaultRowPolicy
        } else {
            composer.b0(511388516)
            // Both calls run with a non-short-circuit or, so each argument is compared and
            // recorded every pass, keeping slot positions stable.
            val changed = composer.g(horizontalArrangement) or composer.g(verticalAlignment)
            var remembered = composer.R()
            // The empty sentinel marks a first composition where no policy has been stored yet.
            if (changed || remembered === ComposerCompanion.empty) {
                remembered = n_2(
                    LayoutOrientation.Horizontal,
                    horizontalArrangement,
                    null,
                    horizontalArrangement.spacing(),
                    SizeMode.Wrap,
                    VerticalCrossAxisAlignment(verticalAlignment)
                )
                // Stores the new policy so later recompositions with the same pair reuse it
                // instead of rebuilding.
                composer.m0(remembered)
            }
            // Closes the inner group opened for the remembered branch; the outer group is closed
            // after the branch.
            composer.t(false)
            policy = remembered as MeasurePolicy
        }
        composer.t(false)
        return policy
    }
}
