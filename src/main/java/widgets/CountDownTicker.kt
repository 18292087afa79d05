/*
 * A repeating one-second tick that keeps its state in the view, not in the timer. Each tick shows
 * TimerSmallView.elapsedMillis as text, colours it against a shared threshold, and then moves the
 * value one second up or down.
 */
package widgets

import android.os.CountDownTimer
import android.widget.TextView
import com.evnevik.driver.R
import com.evnevik.driver.core.ui.view.TimerSmallView
import kotlin.jvm.internal.Ref

/**
 * The seconds of a [TimerSmallView] counting up ([increment]) or down from its elapsed time, shown
 * as "mm:ss", in the overdue colour from [threshold] milliseconds on.
 */
class CountDownTicker(
    private val view: TimerSmallView,
    private val threshold: Ref.LongRef,
    private val increment: Boolean,
) : CountDownTimer(Long.MAX_VALUE, 1000L) {

    /**
     * millisUntilFinished is not read. For example, elapsedMillis 75000 shows "01:15", and a value
     * below zero shows "00:00".
     */
    override fun onTick(millisUntilFinished: Long) {
        val millis = view.elapsedMillis
        val seconds = maxOf(0L, millis / 1000)
        view.findViewById<TextView>(R.id.txtTimer).text = "%02d:%02d".format(seconds / 60, seconds % 60)
        // threshold is a Ref.LongRef, so a value its owner changes applies from the next tick.
        view.setTextColor(if (millis < threshold.element) R.color.ec_timer_webkit__status__elapsed else R.color.ec_timer_webkit__status__overdue)
        view.elapsedMillis = if (increment) millis + 1000 else millis - 1000
    }

    override fun onFinish() = Unit
}
