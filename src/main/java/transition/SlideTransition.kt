package transition

import android.view.Gravity
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.transition.Slide

/**
 * The slide of the trip's detail screens: [edge] 0 is the end edge; [entering] slides in
 * (decelerating), else out (accelerating).
 */
class SlideTransition(edge: Int, entering: Boolean) : Slide(if (edge == 0) Gravity.END else edge) {
    init {
        interpolator = if (entering) DecelerateInterpolator() else AccelerateInterpolator()
    }
}
