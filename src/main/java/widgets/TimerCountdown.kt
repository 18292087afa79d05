/*
 * Drives a TimerView from a CountDownTimer that ticks each second. Every tick and the finish go
 * through show, which writes timeLeft, the text, the progress and, optionally, an icon. The finish
 * also clears the view's running flag before it calls timeDone.
 */
package widgets

import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import com.evnevik.driver.R
import com.evnevik.driver.core.ui.view.TimerView

/**
 * The ticks of a [TimerView]: the "mm:ss" text, the bar's share of [totalTime] left and, with
 * [withIcon], the icon of the state (more than half left, less, done); [timeDone] runs at the end.
 */
class TimerCountdown(
    millisLeft: Long,
    private val view: TimerView,
    private val totalTime: Long,
    private val plenty: Drawable?,
    private val running: Drawable?,
    private val done: Drawable?,
    private val withIcon: Boolean,
    private val timeDone: () -> Unit,
) : CountDownTimer(millisLeft, 1000L) {

    /**
     * With totalTime 30000, 16000 left picks plenty (32000 > 30000), while 15000 left picks
     * running.
     */
    override fun onTick(millisUntilFinished: Long) = show(millisUntilFinished, if (millisUntilFinished * 2 > totalTime) plenty else running)

    override fun onFinish() {
        show(0L, done)
        view.running = false
        timeDone()
    }

    private fun show(millis: Long, icon: Drawable?) {
        view.timeLeft = millis
        val (minutes, seconds) = TimerView.toMinutesAndSeconds(millis)
        view.binding.text.text = view.context.getString(R.string.time_left_text, minutes, seconds)
        // The share left in truncated percent: 12000 of 30000 gives 40. A totalTime of 0 shows 0
        // instead of dividing by zero.
        view.binding.progressBar.progress = if (totalTime > 0) (millis * 100 / totalTime).toInt() else 0
        if (withIcon) view.binding.text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
    }
}
