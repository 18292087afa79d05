/*
 * A Slide transition whose edge value 0 or 2 is mapped to a gravity; any other value is used as
 * the gravity unchanged.
 */
package transition

import android.view.Gravity
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.transition.Slide

/**
 * The slide of the trip's detail screens: [edge] 0 is the end edge, 2 the bottom edge (the
 * permission screens); [entering] slides in (decelerating), else out (accelerating).
 */
class SlideTransition(edge: Int, entering: Boolean) : Slide(when (edge) { 0 -> Gravity.END; 2 -> Gravity.BOTTOM; else -> edge }) {
    init {
        // Entering decelerates into place, and leaving accelerates out of view.
        interpolator = if (entering) DecelerateInterpolator() else AccelerateInterpolator()
    }
}
