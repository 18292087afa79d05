/*
 * An image view that drags its floating window and turns short presses into clicks. Move events
 * write the finger position into layoutParams and pass them to onTouch, so layoutParams must be
 * set before any drag. A release within 250 ms of the press calls performClick, which forwards to
 * onClick.
 */
package com.evnevik.driver.feature.booking.service

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView

class BubbleImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    var layoutParams: WindowManager.LayoutParams? = null
    var onTouch: (WindowManager.LayoutParams) -> Unit = {}
    var onClick: () -> Unit = {}
    private var pressTime: Long = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true on the down event is what lets the view receive the following
                // move and up events.
                pressTime = System.currentTimeMillis()
                return true
            }

            // Only a release counts: a cancelled press falls through to the end and fires no click.
            MotionEvent.ACTION_UP -> {
                // a short press counts as a click
                if (System.currentTimeMillis() - pressTime < 250L) {
                    // Movement is not checked, so a quick drag released within 250 ms also clicks.
                    performClick()
                }
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                // The window's corner sits 120 px left of and above the finger: a touch at rawX
                // 500 gives x 380.
                layoutParams!!.x = (event.rawX - 120).toInt()
                layoutParams!!.y = (event.rawY - 120).toInt()
                onTouch(layoutParams!!)
                return true
            }
        }
        return false
    }

    override fun performClick(): Boolean {
        super.performClick()
        onClick()
        return true
    }
}
