/*
 * A fun interface, so a Kotlin lambda can act as the listener.
 */
package map

/** Told the camera's new zoom level when it has changed (the map view checks it when the camera is idle). */
fun interface OnCameraZoomListener {
    fun onZoomChanged(zoom: Float)
}
