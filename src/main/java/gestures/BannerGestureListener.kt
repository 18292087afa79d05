/*
 * Gesture callbacks that dismiss a banner through its touch listener.
 */
package gestures

import android.view.GestureDetector
import android.view.MotionEvent
import mainscreen.BannerTouchListener

/** A swipe (fling) on a banner dismisses it. */
class BannerGestureListener(private val touchListener: BannerTouchListener) : GestureDetector.SimpleOnGestureListener() {
    /**
     * GestureDetector delivers the later fling only if onDown returns true.
     */
    override fun onDown(e: MotionEvent) = true

    /**
     * Any fling dismisses, whatever its direction or speed.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        touchListener.dismissBanner()
        return true
    }
}
