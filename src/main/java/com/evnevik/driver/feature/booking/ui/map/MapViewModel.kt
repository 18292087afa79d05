/*
 * Keeps the map screen's state in one MutableStateFlow of MapUiState, exposed read-only as
 * uiState, and changes it only through copy-based update calls. Simple setters change fields at
 * once. The fetch methods launch in viewModelScope, call the driver, map or vehicle-location
 * repository, and write back either the result or the service_unavailable string. The driver
 * radius is also cached in PreferenceStore so loadDriverRadius can skip the network, vehicle
 * locations are filtered on Dispatchers.Default, and surge areas are polled in a loop that lasts
 * as long as viewModelScope.
 */
package com.evnevik.driver.feature.booking.ui.map

import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import helpers.AppHelper
import cache.VehicleTypeCache.vehicleTypes
import com.evnevik.driver.R
import com.evnevik.driver.data.model.request.vehicleLocation.VehicleLocation
import com.evnevik.driver.data.model.response.DriverRadius
import com.evnevik.driver.data.model.response.VehicleLocationResponse
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.data.repository.map.MapRepository
import com.evnevik.driver.data.repository.vehicleLocation.VehicleLocationRepositoryImpl
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mapstate.GridStateView
import map.CameraOptions
import map.ClearRouteState
import map.MapUiState
import result.DriverFailure
import result.Success
import map.TaggedWrapper
import prefs.PreferenceStore
import java.time.Instant
import java.util.concurrent.TimeUnit

class MapViewModel @Inject constructor(
    private val vehicleLocationRepository: VehicleLocationRepositoryImpl,
    private val mapRepository: MapRepository,
    private val driverRepository: DriverRepository,
    val preferences: PreferenceStore,
) : ViewModel() {

    /**
     * Built from positional arguments, so their order must follow MapUiState's constructor.
     */
    val mutableState = MutableStateFlow(
        MapUiState(
            null, null, null, Pair(0, 0), false, true, false, null,
            ClearRouteState.instance, null, false, null, null, null, null
        )
    )
    val uiState = mutableState.asStateFlow()

    // Surge Areas

    private var surgeAreaJob: Job? = null
    /**
     * Set right after the polling coroutine is launched, before any response arrives.
     */
    private var surgeAreaFetched = false

    fun getDriverRadius() {
        viewModelScope.launch {
            requestDriverRadius()
        }
    }

    /**
     * Uses the cached values when pref_max_allowed_radius is non-zero and otherwise asks the
     * server. A stored radius outside min..max falls back to max: with min 2 and max 10, a stored
     * 5 stays 5, while 0 or 12 becomes 10.
     */
    fun loadDriverRadius() {
        val min = preferences.getIntPreference("pref_fleet_min_radius")
        val max = preferences.sharedPreferences.getInt("pref_max_allowed_radius", 0)
        if (max != 0) {
            val current = preferences.sharedPreferences.getInt("pref_driver_radius", 0)
            val selected = if (min > current || current > max) max else current
            mutableState.update {
                it.copy(
                    radius = DriverRadius(
                        fleetMinRadius = min,
                        maxAllowedRadius = max,
                        radius = selected
                    )
                )
            }
        } else {
            getDriverRadius()
        }
    }

    /**
     * Clears cabs, heat map and error first so stale markers vanish while loading. Nothing is
     * requested when lastDriverLocation is null, and a missing radius is sent as 0.
     */
    fun getVehicleLocations(statusFilter: List<String>) {
        mutableState.update {
            it.copy(
                cabsOnMap = null,
                heatmap = null,
                error = null
            )
        }
        val radius = mutableState.value.radius?.radius ?: 0
        val driverLocation = mutableState.value.lastDriverLocation
        if (driverLocation != null) {
            viewModelScope.launch {
                requestVehicleLocations(
                    driverLocation,
                    radius,
                    statusFilter
                )
            }
        }
    }

    fun resetMapState() {
        mutableState.update {
            it.copy(cabsOnMap = null)
        }
    }

    fun hideMapOverlays() {
        mutableState.update {
            it.copy(heatmap = null)
        }
    }

    /**
     * Drops the radius, so getVehicleLocations sends 0 until a radius is loaded again.
     */
    fun clearSelection() {
        mutableState.update {
            it.copy(radius = null)
        }
    }

    fun selectVehicle(vehicle: TaggedWrapper<CameraOptions>) {
        mutableState.update {
            it.copy(
                moveTo = vehicle,
                isMoving = true,
            )
        }
    }

    /**
     * Only sets hasLocationPermission to true and changes no heat map field.
     */
    fun toggleHeatMapVisibility() {
        mutableState.update {
            it.copy(hasLocationPermission = true)
        }
    }

    /**
     * Marks the camera as centered and clears needRecenter; enableFollowMode sets the reverse
     * pair.
     */
    fun toggleTrafficLayer() {
        mutableState.update {
            it.copy(
                isCentered = true,
                needRecenter = false
            )
        }
    }

    fun setViewport(padding: Pair<Int, Int>) {
        mutableState.update {
            it.copy(topBottomPaddings = padding)
        }
    }

    fun enableFollowMode() {
        mutableState.update {
            it.copy(
                isCentered = false,
                needRecenter = true
            )
        }
    }

    fun setDriverRadius(value: Int) {
        viewModelScope.launch {
            requestDriverRadiusUpdate(value)
        }
    }

    fun setUserLocation(location: GridStateView) {
        mutableState.update {
            it.copy(state = location)
        }
    }

    /**
     * Cabs and error are cleared as well, so heat map and vehicle markers are not shown together.
     */
    fun showHeatMap() {
        mutableState.update {
            it.copy(
                cabsOnMap = null,
                heatmap = null,
                error = null
            )
        }
        viewModelScope.launch {
            requestHeatMap()
        }
    }

    fun startSurgeAreaFetch(vehicleType: String) {
        // The fetch runs at most once per ViewModel instance, and only when the feature flag is
        // on. After that, later calls do nothing, even with a different vehicleType.
        if (!surgeAreaFetched && AppHelper.remoteConfig().getBoolean("surge_areas_enabled")) {
            surgeAreaJob = viewModelScope.launch {
                requestSurgeAreas(vehicleType)
            }
            surgeAreaFetched = true
        }
    }

    private suspend fun requestDriverRadius() {
        coroutineScope {
            // A failure shows the generic service-unavailable message, and results that are
            // neither Success nor DriverFailure change nothing.
            when (val r = driverRepository.getDriverRadius()) {
                is Success -> {
                    // putInt takes the value first and the key second. Storing all three values
                    // lets a later loadDriverRadius fill the state without a request.
                    preferences.putInt(r.data.radius, "pref_driver_radius")
                    preferences.putInt(r.data.fleetMinRadius, "pref_fleet_min_radius")
                    preferences.putInt(r.data.maxAllowedRadius, "pref_max_allowed_radius")
                    mutableState.update {
                        it.copy(radius = DriverRadius(r.data.fleetMinRadius, r.data.maxAllowedRadius, r.data.radius))
                    }
                }
                is DriverFailure -> mutableState.update { it.copy(error = R.string.service_unavailable) }
                else -> Unit
            }
        }
    }

    private suspend fun requestDriverRadiusUpdate(radius: Int) {
        coroutineScope {
            // Same handling as requestDriverRadius: the server's answer, not the requested value,
            // is cached and shown.
            when (val r = driverRepository.setDriverRadius(radius)) {
                is Success -> {
                    preferences.putInt(r.data.radius, "pref_driver_radius")
                    preferences.putInt(r.data.fleetMinRadius, "pref_fleet_min_radius")
                    preferences.putInt(r.data.maxAllowedRadius, "pref_max_allowed_radius")
                    mutableState.update {
                        it.copy(radius = DriverRadius(r.data.fleetMinRadius, r.data.maxAllowedRadius, r.data.radius))
                    }
                }
                is DriverFailure -> mutableState.update { it.copy(error = R.string.service_unavailable) }
                else -> Unit
            }
        }
    }

    private suspend fun requestVehicleLocations(location: Location, radius: Int, types: List<String>) {
        coroutineScope {
            // The radius is multiplied by 1000 before it is sent, so a radius of 5 is sent as
            // 5000.
            when (val r = vehicleLocationRepository.getVehicleLocations(
                location.latitude,
                location.longitude,
                radius*1000,
                types
            )) {
                is Success -> {
                    mutableState.update { it.copy(cabsOnMap = null, heatmap = null, error = null) }
                    val vehicleNumberPlate = preferences.getString("pref_number_plate", "")
                    // Taken once so that every entry is aged against the same instant.
                    val currentTimeStamp = Instant.now().toEpochMilli()
                    val cabsOnMap = mutableListOf<VehicleLocation>()
                    // Launched on viewModelScope rather than inside coroutineScope, so this
                    // function returns without waiting for the filtering.
                    viewModelScope.launch(Dispatchers.Default) {
                        evaluateDriversToShowOnMap(r.data, vehicleNumberPlate, currentTimeStamp, types, cabsOnMap)
                    }
                }
                is DriverFailure -> mutableState.update { it.copy(error = R.string.service_unavailable) }
                else -> Unit
            }
        }
    }

    /**
     * Runs on Dispatchers.Default and publishes the filled list in one update at the end, so
     * observers see no partial list. An empty result gives an empty list rather than null, and
     * update retries its copy, so concurrent changes to other fields are kept.
     */
    private fun evaluateDriversToShowOnMap(
        locations: Map<String, VehicleLocationResponse>,
        vehicleNumberPlate: String,
        currentTimeStamp: Long,
        types: List<String>,
        cabsOnMap: MutableList<VehicleLocation>
    ) {
        for (item in locations) {
            // The driver's own vehicle, matched by number plate, is left off the map.
            if (item.key == vehicleNumberPlate)
                continue
            val location = item.value.location
            val shift = item.value.shift

            if (shift.getShiftId() == 0)
                continue

            // The age limit is one hour in milliseconds (3,600,000); currentTimeStamp and the
            // location timestamp are both epoch milliseconds.
            if (currentTimeStamp - location.getTimestamp() > TimeUnit.HOURS.toMillis(1))
                // For example, a location 4,000,000 ms old is skipped, and one 3,000,000 ms old is
                // kept.
                continue

            // A vehicle passes only if its shift status is one of the requested filter values, so
            // an empty filter shows no vehicles.
            if (types.contains(shift.getStatus()))
                cabsOnMap.add(location)
        }
        mutableState.update { it.copy(cabsOnMap = cabsOnMap) }
    }

    private suspend fun requestHeatMap() {
        coroutineScope {
            when (val r = mapRepository.getHeatMap()) {
                is Success -> {
                    // An empty answer leaves heatmap null, because showHeatMap already cleared it,
                    // so isHeatmapVisible stays false.
                    if (r.data.isNotEmpty())
                        mutableState.update { it.copy(heatmap = r.data) }
                }
                is DriverFailure -> mutableState.update { it.copy(error = R.string.service_unavailable) }
                else -> Unit
            }
        }
    }

    private suspend fun requestSurgeAreas(vehicleType: String? = null) {
        coroutineScope {
            // A non-null vehicleType is used as given, and only a null one falls back to the
            // stored last type. A blank type is then replaced by the first cached vehicle type
            // code, and stays blank if that cache is empty.
            val selectedType = (vehicleType ?:
            preferences.getString("pref_last_vehicle_type", "")).let {
                return@let if (it.isBlank() && vehicleTypes.isNotEmpty()) vehicleTypes.first().code else it
            }
            var surgeAreaResponse = mapRepository.getSurgeAreas(selectedType)
            // Loops until viewModelScope is cancelled; delay is cancellable, so clearing the
            // ViewModel ends the polling.
            while (true) {
                when(surgeAreaResponse) {
                    is Success -> {
                        val surgeAreas = surgeAreaResponse.data?.toList()
                        mutableState.update { it.copy(surgeAreas = surgeAreas) }
                    }

                    else -> {
                        // A result that is not Success clears the areas instead of keeping the
                        // last ones shown.
                        mutableState.update { it.copy(surgeAreas = null) }
                    }
                }
                // The refresh interval is read from remote config on every round
                val surgeAreaRefreshInterval = TimeUnit.SECONDS.toMillis(
                    AppHelper.remoteConfig().getLong("surge_areas_refresh_seconds"))
                // A value of 60 waits 60,000 ms. A value of 0 or less makes delay return at once,
                // so the next request follows immediately.
                delay(surgeAreaRefreshInterval)
                surgeAreaResponse = mapRepository.getSurgeAreas(selectedType)
            }
        }
    }

    /** Clears the map and puts it in a map mode (booking route, home, change destination). */
    fun resetMapState(mode: GridStateView) {
        // Only cabsOnMap is cleared before the mode is set; heat map, radius and error keep their
        // values.
        resetMapState()
        setUserLocation(mode)
    }

    /** Whether the heat map is shown: true from showHeatMap's answer until hideMapOverlays. */
    val isHeatmapVisible: StateFlow<Boolean> =
        uiState.map { it.heatmap != null }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
}
