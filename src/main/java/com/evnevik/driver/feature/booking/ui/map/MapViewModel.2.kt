package com.evnevik.driver.feature.booking.ui.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevik.driver.data.model.response.DriverRadius
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.data.repository.map.MapRepository
import com.evnevik.driver.data.repository.vehicleLocation.VehicleLocationRepositoryImpl
import config.AppHelper
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import location.UserLocationState
import map.ClearRouteState
import map.MapUiState
import prefs.PreferenceStore
import utils.getIntPreference
import app.wrapper.TaggedWrapper

class MapViewModel @Inject constructor(
    private val vehicleLocationRepository: VehicleLocationRepositoryImpl,
    private val mapRepository: MapRepository,
    private val driverRepository: DriverRepository,
    private val preferences: PreferenceStore
) : ViewModel() {

    /**
     * The fields are positional, so their order must match the MapUiState constructor. The
     * viewport padding starts at (0, 0) and the clear-route state starts at INITIAL.
     */
    private val mutableState = MutableStateFlow(
        MapUiState(
            null, null, null, Pair(0, 0), false, true, false, null,
            ClearRouteState.INITIAL, null, false, null, null, null, null
        )
    )
    val uiState = mutableState.asStateFlow()

    // Surge Areas

    private var surgeAreaJob: Job? = null
    private var surgeAreaFetched = false

    fun getDriverRadius() {
        viewModelScope.launch {
            requestDriverRadius()
        }
    }

    fun loadDriverRadius() {
        val min = preferences.getIntPreference("pref_fleet_min_radius")
        val max = preferences.sharedPreferences.getInt("pref_max_allowed_radius", 0)
        // getInt returns 0 when the key is absent, so a max of 0 means no radius limits are stored
        // yet and they are requested instead.
        if (max != 0) {
            val current = preferences.sharedPreferences.getInt("pref_driver_radius", 0)
            // A stored radius outside [min, max] falls back to max. For example, with min 2 and
            // max 10, a current value of 12 or 0 becomes 10, while 5 stays 5.
            val selected = if (min > current || current > max) max else current
            mutableState.update {
                it.copy(
                    radius = DriverRadius(
                        minRadius = min,
                        maxRadius = max,
                        radius = selected
                    )
                )
            }
        } else {
            getDriverRadius()
        }
    }

    fun getVehicleLocations(statusFilter: List<String>) {
        // Earlier cabs, heatmap and error are cleared first, so stale results never show while the
        // new request runs.
        mutableState.update {
            it.copy(
                cabsOnMap = null,
                heatmap = null,
                error = null
            )
        }
        // With no radius loaded yet, the request is sent with radius 0.
        val radius = mutableState.value.radius?.radius ?: 0
        val driverLocation = mutableState.value.lastDriverLocation
        // Without a known driver location nothing is requested, and the map stays in the cleared
        // state set above.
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

    fun clearSelection() {
        mutableState.update {
            it.copy(radius = null)
        }
    }

    fun selectVehicle(vehicle: TaggedWrapper) {
        mutableState.update {
            it.copy(
                moveTo = vehicle,
                isMoving = true,
                selectedItem = null
            )
        }
    }

    fun toggleHeatMapVisibility() {
        mutableState.update {
            it.copy(hasLocationPermission = true)
        }
    }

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

    fun setUserLocation(location: UserLocationState) {
        mutableState.update {
            it.copy(state = location)
        }
    }

    /**
     * As with vehicle locations, earlier results are cleared before the heatmap request starts.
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

    fun startSurgeAreaFetch(bookingId: String) {
        // The fetch runs at most once per ViewModel instance, and only when the feature flag is
        // on. After that, later calls do nothing, even with a different bookingId.
        if (!surgeAreaFetched && AppHelper.featureFlags().isEnabled("surge_areas_enabled")) {
            surgeAreaJob = viewModelScope.launch {
                requestSurgeAreas(bookingId)
            }
            // The flag is set as soon as the job is launched, not when it finishes, so a failed
            // fetch is not retried here.
            surgeAreaFetched = true
        }
    }
}
