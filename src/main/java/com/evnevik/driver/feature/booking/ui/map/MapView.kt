/*
 * Wraps the Google Maps view so that touches with several fingers bypass the map: while two or
 * more pointers are down, all map gestures are off and events go to scaleGestureDetector, and 300
 * ms after the last pointer lifts the gestures return unless mapGesturesAllowed is false.
 * Camera-idle callbacks report zoom changes to one OnCameraZoomListener.
 */
package com.evnevik.driver.feature.booking.ui.map

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.core.view.postDelayed
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener
import map.OnCameraZoomListener

class MapView(
    context: Context,
    attrs: AttributeSet?
) : com.google.android.gms.maps.MapView(context, attrs), OnCameraIdleListener, OnCameraMoveListener {
    /**
     * Must be assigned before the first touch with several fingers, because dispatchTouchEvent
     * then reads it without an initialization check.
     */
    lateinit var scaleGestureDetector: ScaleGestureDetector
    lateinit var googleMap : GoogleMap

    var pointerCount = POINTER_NONE
    var cameraZoomListener : OnCameraZoomListener? = null
    var lastZoom = 0f
    /**
     * Setting this reads googleMap, so googleMap must be assigned first. When false, marker clicks
     * are consumed as well, and setting it back to true leaves that marker listener in place.
     */
    var mapGesturesAllowed = true
        set(value) {
            field = value
            googleMap.uiSettings.setAllGesturesEnabled(value)
            if (!value) {
                googleMap.setOnMarkerClickListener { true }
            }
        }

    private var lastTouchTime: Long = 0
    private var defaultZoom: Float = -1f

    override fun onCameraIdle() {
        val cameraZoom = googleMap.cameraPosition.zoom
        // lastZoom starts at 0, so the first idle at any other zoom notifies the listener, while
        // repeated idles at the same zoom do not.
        if (cameraZoom != lastZoom) {
            lastZoom = googleMap.cameraPosition.zoom
            cameraZoomListener?.onZoomChanged(lastZoom)
        }
    }

    override fun onCameraMove() {}

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        /**
         * When the number of pointers on the screen is > 1
         * the gesture can only be a ZOOM.
         */
        when (event.action.and(MotionEvent.ACTION_MASK)) {
            // Example: one finger down gives 1, a second finger gives 2, lifting one gives 1, and
            // lifting the last gives 0.
            MotionEvent.ACTION_DOWN -> pointerCount = 1
            MotionEvent.ACTION_POINTER_DOWN -> pointerCount += 1
            MotionEvent.ACTION_POINTER_UP -> pointerCount -= 1
            MotionEvent.ACTION_UP -> {
                pointerCount = POINTER_NONE
            }
        }

        if (pointerCount > 1) {
            if (::googleMap.isInitialized && googleMap.uiSettings.isScrollGesturesEnabled) {
                googleMap.uiSettings.setAllGesturesEnabled(false)
            }
        } else if (pointerCount < 1) {
            if (::googleMap.isInitialized && mapGesturesAllowed) {
                if (!googleMap.uiSettings.isScrollGesturesEnabled) {
                    // Gestures are re-enabled only when scroll gestures are off, which is how the
                    // code tells that the branch for several fingers disabled them.
                    postDelayed(300L) {
                        googleMap.uiSettings.setAllGesturesEnabled(true)
                    }
                }
            }
        }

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
