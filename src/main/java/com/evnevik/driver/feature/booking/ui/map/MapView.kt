package com.evnevik.driver.feature.booking.ui.map

import Z5.a_2
import Z5.b_2
import Z5.e_2
import Z5.f_2
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.evnevik.driver.core.ext.postDelayed
import map.OnCameraIdleListener
import map.OnCameraMoveListener
import map.OnCameraZoomListener

/**
 * Map view that tracks finger count on every touch so multi-finger gestures go to the scale
 * detector and single-finger ones to the map.
 */
class MapView(
    context: Context,
    attrs: AttributeSet?
) : f_2(context, attrs), b_2, a_2 {
    lateinit var scaleGestureDetector: ScaleGestureDetector
    lateinit var googleMap : e_2

    /**
     * Number of pointers currently down; reset to POINTER_NONE on ACTION_UP.
     */
    var pointerCount = POINTER_NONE
    var cameraZoomListener : OnCameraZoomListener? = null
    var lastZoom = 0f
    var mapGesturesAllowed = true
        set(value) {
            field = value
            googleMap.d().u(value)
            if (!value) {
                googleMap.k(F3.b_2(1))
            }
        }

    private var lastTouchTime: Long = 0
    private var defaultZoom: Float = -1f

    /**
     * Notifies the zoom listener only when the camera zoom differs from the last value reported.
     */
    override fun b() {
        val cameraZoom = googleMap.c().u
        if (cameraZoom != lastZoom) {
            lastZoom = googleMap.c().u
            cameraZoomListener?.onZoomChanged(lastZoom)
        }
    }

    override fun d() {}

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        /**
         * When the number of pointers on the screen is > 1
         * the gesture can only be a ZOOM.
         */
        when (event.action.and(MotionEvent.ACTION_MASK)) {
            // ACTION_DOWN starts a new gesture, so the count restarts at 1 instead of
            // incrementing.
            MotionEvent.ACTION_DOWN -> pointerCount = 1
            MotionEvent.ACTION_POINTER_DOWN -> pointerCount += 1
            MotionEvent.ACTION_POINTER_UP -> pointerCount -= 1
            MotionEvent.ACTION_UP -> {
                pointerCount = POINTER_NONE
            }
        }

        // With more than one finger, map gestures are switched off so the scale detector alone
        // handles the zoom.
        if (pointerCount > 1) {
            if (::googleMap.isInitialized && googleMap.d().i()) {
                googleMap.d().u(false)
            }
        } else if (pointerCount < 1) {
            if (::googleMap.isInitialized && mapGesturesAllowed) {
                if (!googleMap.d().i()) {
                    // Re-enabling is deferred by 300 ms; each lift with gestures still off posts
                    // another delayed call.
                    postDelayed(300L) {
                        googleMap.d().u(true)
                    }
                }
            }
        }

        // While several fingers are down the event never reaches the map itself.
        return if (pointerCount > 1) {
            scaleGestureDetector.onTouchEvent(event)
        } else super.dispatchTouchEvent(event)
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {}

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {}

    fun setOnCameraZoomListener(listener: OnCameraZoomListener?) {
        cameraZoomListener = listener
    }

    companion object {
        private const val POINTER_NONE = 0
    }
}
