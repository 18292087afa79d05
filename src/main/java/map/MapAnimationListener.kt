/*
 * Applies each frame of a ValueAnimator to a target chosen by kind. It fades a map marker, an icon
 * view or a FadeController's paint, refreshes a Lottie drawable, or invalidates the parent of an
 * overlay's content view.
 */
package map

import android.animation.ValueAnimator
import android.view.View
import com.airbnb.lottie.AsyncUpdates
import com.airbnb.lottie.LottieDrawable
import com.google.android.gms.maps.model.Marker
import endicon.FadingIconDelegate
import fade.FadeController
import overlay.OverlayHost
import widget.ContentHolder

// kind selects how the animated value is applied to target
internal class MapAnimationListener(
    private val target: Any,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Builds kind 4, so updates take the else branch; only host is stored.
     */
    constructor(host: OverlayHost, view: View) : this(host, 4)

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                val marker = target as Marker
                // Kinds 0, 2 and 3 cast animatedValue to Float, so they need a float-valued
                // animator.
                marker.alpha = animator.animatedValue as Float
            }

            1 -> {
                val drawable = target as LottieDrawable
                if (drawable.asyncUpdates == AsyncUpdates.ENABLED) {
                    drawable.invalidateSelf()
                } else {
                    drawable.I?.t(drawable.u.a())
                }
            }

            2 -> {
                val delegate = target as FadingIconDelegate
                val value = animator.animatedValue as Float
                delegate.iconView.alpha = value
            }

            3 -> {
                val controller = target as FadeController
                val value = animator.animatedValue as Float
                // A 0..1 value maps to paint alpha 0..255 by truncation, so 0.5 becomes 127.
                controller.paint.alpha = (255.0F * value).toInt()
                controller.progress = value
            }

            else -> (((target as OverlayHost).binding as ContentHolder).contentView.parent as View).invalidate()
        }
    }
}
