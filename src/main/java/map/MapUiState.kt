/*
 * Holds the map screen's state as an immutable data class, so every change is a copy. For example,
 * the location callback replaces only lastDriverLocation. Nothing here validates the fields, and
 * the nullable ones may simply be absent.
 */
package map

import android.location.Location
import com.evnevik.driver.data.model.HeatPoint as HeatmapArea
import com.evnevik.driver.data.model.PriceSurgeArea as SurgeArea
import com.evnevik.driver.data.model.request.vehicleLocation.VehicleLocation as Cab
import com.evnevik.driver.data.model.response.DriverRadius
import com.google.android.gms.maps.model.CameraPosition
import mapstate.GridStateView

data class MapUiState(
    val cabsOnMap: List<Cab>?,
    val radius: DriverRadius?,
    val heatmap: List<HeatmapArea>?,
    val topBottomPaddings: Pair<Int, Int>,
    val needRecenter: Boolean,
    val isCentered: Boolean,
    val hasLocationPermission: Boolean,
    val lastDriverLocation: Location?,
    val state: GridStateView,
    val moveTo: TaggedWrapper<CameraOptions>?,
    val isMoving: Boolean,
    val lastCameraPosition: CameraPosition?,
    val reason: Int?,
    val error: Int?,
    val surgeAreas: List<SurgeArea>?,
)
