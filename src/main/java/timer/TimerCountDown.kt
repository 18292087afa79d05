/*
 * Drives a TimerButton's bar and label from a CountDownTimer that ticks every second. totalTime
 * sets the proportions and time is what remains at the start, so a time shorter than totalTime
 * starts the bar below full.
 */
package timer

import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.widget.ProgressBar
import android.widget.TextView
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.view.TimerButton

/**
 * The ticks of a [TimerButton]: "[action] (n s)" and the bar's share of [totalTime] left, drawn
 * [critical] in the last third; at the end the bar is drawn [complete] and [onTimerFinished] runs.
 */
class TimerCountDown(
    time: Long,
    private val button: TimerButton,
    private val totalTime: Long,
    private val normal: Drawable?,
    private val critical: Drawable?,
    private val complete: Drawable?,
    private val action: String,
    private val onTimerFinished: () -> Unit,
) : CountDownTimer(time, 1000L) {

    private val bar: ProgressBar = button.findViewById(R.id.bar)
    private val text: TextView = button.findViewById(R.id.text)

    override fun onTick(millisUntilFinished: Long) {
        button.timeLeft = millisUntilFinished
        // Critical once a third or less remains: with totalTime 30000, at 10000 left the check
        // 30000 > 30000 is false, so the bar turns critical.
        bar.progressDrawable = if (millisUntilFinished * 3 > totalTime) normal else critical
        // Percent left, rounded down: 14500 of 30000 gives 48. A zero totalTime shows an empty bar
        // instead of dividing by zero.
        bar.progress = if (totalTime > 0) (millisUntilFinished * 100 / totalTime).toInt() else 0
        // Seconds round up, so 14500 ms shows 15, and the label never reads 0 while ticking.
        text.text = button.context.getString(R.string.accept_timer_text, action, (millisUntilFinished + 999) / 1000)
    }

    override fun onFinish() {
        button.timeLeft = 0
        bar.progressDrawable = complete
        bar.progress = 0
        text.text = action
        // The callback runs last, after the bar and label have been reset.
        onTimerFinished()
    }
}
