package widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.evnevik.driver.core.ui.view.ButtonSlider

/** Told when the thumb of a ButtonSlider reaches the end of the track. */
fun interface SliderCompletedListener {
    fun onCompleted(slider: ButtonSlider)
}

/** Redraws the slider once its thumb has slid back to the start. */
class SliderAnimatorListener(private val slider: ButtonSlider) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        slider.invalidate()
    }
}

/** The slider's outline: a rounded rectangle over the whole view ([kind] 0). */
class SliderOutlineProvider(private val slider: ButtonSlider, private val kind: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
    }
}
