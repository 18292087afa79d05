/*
 * Displays a countdown as minutes-and-seconds text beside a progress bar. start writes the initial
 * text, then hands this view, the totals, three drawables and the completion callback to a
 * TimerCountdown. It keeps the returned timer so that stop can cancel it. refreshContext changes
 * the context used for strings and drawables to the binding root's context.
 */
package com.evnevik.driver.core.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.evnevik.driver.core.databinding.ViewTimerBinding
import com.evnevik.driver.R
import androidx.appcompat.content.res.AppCompatResources
import java.util.concurrent.TimeUnit
import androidx.viewbinding.ViewBindings
import widgets.TimerCountdown

class TimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs, 0) {
    val binding: ViewTimerBinding
    private var timerContext: Context = context
    private var countDownTimer: CountDownTimer? = null
    var running = false
    var icon: Drawable? = null
    var contextReady = false
    var timeLeft: Long = 0

    init {
        LayoutInflater.from(context).inflate(2131493055, this)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(this, R.id.progress_bar)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.progress_bar))
        val text = ViewBindings.findChildViewById<TextView>(this, R.id.text)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.text))
        binding = ViewTimerBinding(this, progressBar, text)
        // The bar's range is 0 to 100.
        progressBar.max = 100
    }

    fun stop() {
        this.running = false
        countDownTimer?.cancel()
    }

    fun start(
        totalTime: Long,
        millisLeft: Long,
        withIcon: Boolean,
        timeDone: () -> Unit,
    ) {
        this.running = true
        // If icon is set, all three drawables are that same icon; otherwise each slot gets its own
        // resource.
        val drawable1 = this.icon ?: AppCompatResources.getDrawable(timerContext, R.drawable.site_grey)
        val drawable2 = this.icon ?: AppCompatResources.getDrawable(timerContext, R.drawable.site_ready)
        val drawable3 = this.icon ?: AppCompatResources.getDrawable(timerContext, 2131165590)
        // The text shows millisLeft at once, before the first tick. For example, 125000 ms gives
        // ("02", "05").
        val timeSplit = toMinutesAndSeconds(millisLeft)
        binding.text.text =
            timerContext.getString(R.string.time_left_text, timeSplit.first, timeSplit.second)

        countDownTimer = TimerCountdown(
            millisLeft,
            this,
            totalTime,
            drawable1,
            drawable2,
            drawable3,
            withIcon,
            timeDone
        ).start()
    }

    companion object {
        @JvmStatic
        fun toMinutesAndSeconds(millis: Long): Pair<String, String> {
            // Seconds wrap at 60 but minutes do not: 3900000 ms gives "65" and "00". Values below
            // 10 get a leading zero.
            val seconds = (TimeUnit.MILLISECONDS.toSeconds(millis) % 60).toInt()
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis).toInt().let { if (it < 10) "0$it" else it.toString() }
            val secondsFormatted =
                if (seconds < 10) "0$seconds" else seconds.toString()
            return Pair(minutes, secondsFormatted)
        }

        @JvmStatic
        fun refreshContext(view: TimerView) {
            // This affects only later start calls; a running timer keeps the drawables it was
            // given.
            view.timerContext = view.binding.root.context
            view.contextReady = true
        }
    }
}
