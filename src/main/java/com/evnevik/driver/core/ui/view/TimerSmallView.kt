/*
 * A small timer whose elapsed time is measured from a creation timestamp, with the ticking handed
 * to a CountDownTicker. startCountUp computes the starting value, optionally subtracts a simulated
 * time, or defers itself once if the start lies in the future. It then picks the elapsed or
 * overdue colour and replaces any running ticker. stop cancels the ticker and zeroes
 * elapsedMillis.
 */
package com.evnevik.driver.core.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.evnevik.driver.core.R
import com.evnevik.driver.core.databinding.ViewTimerSmallBinding
import com.lokalise.sdk.LokaliseResources
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import widgets.CountDownTicker

class TimerSmallView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    private val binding =
        ViewTimerSmallBinding.inflate(LayoutInflater.from(context), this)
    private val lokaliseResources: LokaliseResources
    /**
     * Only one ticker runs at a time, because startCountUp cancels the old one before it stores a
     * new one.
     */
    private var countDownTimer: CountDownTimer? = null
    var elapsedMillis: Long = 0

    init {
        lokaliseResources = LokaliseResources(context)
        setTextColor(R.color.ec_timer_webkit__status__elapsed)
    }

    fun stop() {
        countDownTimer?.cancel()
        elapsedMillis = 0
    }

    fun startCountUp(
        createdAt: Long,
        secondsElapsedToChangeColour: Long,
        simulatedTime: Long,
        delayed: Long,
        increment: Boolean,
        coroutineScope: CoroutineScope?
    ) {
        // For example, now = 10000 and createdAt = 4000 gives 6000.
        elapsedMillis = System.currentTimeMillis() - createdAt
        // The ticker receives this mutable box. Its starting value is computed before the
        // branches, so with 6000 elapsed and simulatedTime 1000 it holds 5000.
        val finalElapsedMillis = Ref.LongRef().apply {
            element = elapsedMillis - simulatedTime
        }
        // A non-zero simulatedTime takes priority, so delayed is ignored in that case.
        if (simulatedTime != 0L) {
            elapsedMillis -= simulatedTime
        } else if (delayed != 0L && elapsedMillis < 0L) {
            // Start is still in the future: retry after the delay on the given scope or the view's lifecycle scope
            val scope = coroutineScope ?: binding.root.findViewTreeLifecycleOwner()?.lifecycleScope
            // If neither scope is available, nothing is scheduled and the timer does not start.
            scope?.launch(Dispatchers.Main) {
                delay(delayed)
                // The retry passes delayed = 0 and a null scope, so at most one deferral happens,
                // and the retry starts the ticker even if the time is still negative.
                startCountUp(createdAt, secondsElapsedToChangeColour, simulatedTime, 0L, increment, null)
            }
            return
        }

        // The threshold is compared directly with the millisecond count; for example, 6000 against
        // 5000 selects the overdue colour.
        if (elapsedMillis < secondsElapsedToChangeColour) setTextColor(R.color.ec_timer_webkit__status__elapsed)
        else setTextColor(R.color.ec_timer_webkit__status__overdue)

        countDownTimer?.cancel()
        // The ticker is stored so that stop or a later start can cancel it.
        countDownTimer = CountDownTicker(this, finalElapsedMillis, increment).start()

    }

    /**
     * This takes a colour resource id, not a colour value, and resolves it through the view's
     * context.
     */
    fun setTextColor(@ColorRes colour: Int) {
        binding.txtTimer.setTextColor(ContextCompat.getColor(context, colour))
    }
}
