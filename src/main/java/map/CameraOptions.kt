package map

import com.google.android.gms.maps.model.LatLng

/** Where the map camera is asked to move: a target and, when set, a zoom level. */
data class CameraOptions(
    val target: LatLng,
    val zoom: Float? = null,
)
