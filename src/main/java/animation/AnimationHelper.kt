/*
 * Spins a view through a full turn about its own centre, once per second at constant speed,
 * repeating until cancelled.
 */
package animation

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

/** The refresh button's spin. */
object AnimationHelper {
    /**
     * Because this is a getter, every read builds a new animation.
     */
    val rotateAnimation: Animation
        get() = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
}
