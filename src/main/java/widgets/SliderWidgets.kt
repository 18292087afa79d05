/*
 * Animation and outline helpers for ButtonSlider. An update listener moves the thumb to each
 * animated value, an end listener redraws and then runs a follow-up, and an outline provider gives
 * the view rounded ends.
 */
package widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.evnevik.driver.core.ui.view.ButtonSlider

/** Told when the thumb of a ButtonSlider reaches the end of the track. */
fun interface SliderCompletedListener {
    fun onCompleted(slider: ButtonSlider)
}

/** Redraws the slider once its thumb has slid to where the animation took it, then runs [onEnd]. */
class SliderAnimatorListener(private val slider: ButtonSlider, private val onEnd: () -> Unit = {}) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Invalidating first queues the final thumb position for drawing before onEnd runs.
        slider.invalidate()
        onEnd()
    }
}

/** Moves the slider's thumb with an animation's value ([kind] 2: the thumb's left edge in pixels). */
class SliderUpdateListener(private val slider: ButtonSlider, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    /**
     * The cast needs an integer animator such as ValueAnimator.ofInt; a float value would throw
     * ClassCastException.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) = slider.moveThumb(animation.animatedValue as Int)
}

/** The slider's outline: a rounded rectangle over the whole view ([kind] 0). */
class SliderOutlineProvider(private val slider: ButtonSlider, private val kind: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // The radius is half the height, so both ends are semicircles: a view 48 px tall gets
        // radius 24.
        outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
    }
}
