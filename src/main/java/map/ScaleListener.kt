/*
 * Turns pinch scale factors into zoom steps applied directly to the camera.
 */
package map

import android.view.ScaleGestureDetector
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import kotlin.math.log2

/** Pinch zoom of the map view: the gesture's scale becomes a zoom step about the map's centre. */
class ScaleListener(private val mapView: View, private val googleMap: GoogleMap) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Zoom works on a log2 scale: a factor of 2 adds one zoom level and 0.5 removes one.
        googleMap.moveCamera(CameraUpdateFactory.zoomBy(log2(detector.scaleFactor)))
        // Returning true makes the next scaleFactor relative to this event, so no step is applied
        // twice.
        return true
    }
}
