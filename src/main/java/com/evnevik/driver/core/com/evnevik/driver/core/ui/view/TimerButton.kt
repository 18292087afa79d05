/*
 * Card-style button that shows an action label and a countdown progress bar. Its layout is
 * inflated into the card when it is constructed, the theme's selectable background becomes its
 * foreground, and the bar is scaled to 0..100. Each startTimer call replaces any running countdown
 * with a new TimerCountDown that receives this view, both durations, three progress drawables, the
 * label and the finish callback.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater

import com.evnevik.driver.core.R

import com.google.android.material.card.MaterialCardView

import databinding.AcceptTimerBinding

import androidx.appcompat.content.res.AppCompatResources

import timer.TimerCountDown

class TimerButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : MaterialCardView(context, attrs, 0) {

    /**
     * Holds the running countdown so a later startTimer can cancel it. It is null until the first
     * start.
     */
    var timer: CountDownTimer? = null

    private val binding: AcceptTimerBinding =
        AcceptTimerBinding.inflate(LayoutInflater.from(context), this)

    init {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground, typedValue, true
        )
        foreground = AppCompatResources.getDrawable(context, typedValue.resourceId)
        binding.bar.max = 100
    }

    var timeLeft: Long = 0;

    fun startTimer(
        action: String,
        totalTime: Long,
        time: Long,
        onTimerFinished: () -> Unit,
    ) {
        // The normal, critical and complete drawables are loaded again on every call and passed to
        // the countdown.
        val normalProgressDrawable =
            AppCompatResources.getDrawable(binding.root.context, R.drawable.drawable_timer)
        val criticalProgressDrawable =
            AppCompatResources.getDrawable(binding.root.context, R.drawable.critical_timer)
        val completeProgressDrawable =
            AppCompatResources.getDrawable(binding.root.context, R.drawable.complete_timer)
        binding.text.text = action
        // Cancelling first means only one countdown drives the bar when the timer is restarted.
        timer?.cancel()
        timer = TimerCountDown(
            time,
            this,
            totalTime,
            normalProgressDrawable,
            criticalProgressDrawable,
            completeProgressDrawable,
            action, onTimerFinished
        ).start()
    }

    fun setClickListener(listener: () -> Unit) {
        // The wrapper ignores the clicked view and calls the listener with no arguments.
        binding.root.setOnClickListener { listener() }
    }
}
