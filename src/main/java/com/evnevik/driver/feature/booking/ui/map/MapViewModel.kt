package com.evnevik.driver.feature.booking.ui.map

import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppHelper
import booking.vehicleTypes
import com.evnevik.driver.R
import com.evnevik.driver.data.model.request.vehicleLocation.VehicleLocation
import com.evnevik.driver.data.model.response.DriverRadius
import com.evnevik.driver.data.model.response.VehicleLocationResponse
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.data.repository.map.MapRepository
import com.evnevik.driver.data.repository.vehicleLocation.VehicleLocationRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import map.MapUiState
import result.DriverFailure
import result.Success
import storage.PreferenceStore
import java.time.Instant
import java.util.concurrent.TimeUnit

/**
 * State is held in mutableState and changed through update, so every change is an atomic copy of
 * MapUiState.
 */
class MapViewModel(
    private val vehicleLocationRepository: VehicleLocationRepositoryImpl,
    private val mapRepository: MapRepository,
    private val driverRepository: DriverRepository,
    private val preferences: PreferenceStore,
    private val mutableState: MutableStateFlow<MapUiState> = MutableStateFlow(MapUiState())
    ) : ViewModel(),
    Reducer<MapUiState> by Reducer(mutableState) {

    fun getDriverRadius() {
        viewModelScope.launch {
            when (val r = driverRepository.getDriverRadius()) {
                is Success -> {
                    // Radius values are written to preferences before the state update, so
                    // anything reading preferences sees the same values.
                    preferences.putInt(r.data.radius, "pref_driver_radius")
                    preferences.putInt(r.data.fleetMinRadius, "pref_fleet_min_radius")
                    preferences.putInt(r.data.maxAllowedRadius, "pref_max_allowed_radius")
                    mutableState.update {
                        it.copy(driverRadius = DriverRadius(r.data.fleetMinRadius, r.data.maxAllowedRadius, r.data.radius))
                    }
                }
                is DriverFailure -> mutableState.update { it.copy(dialogMessage = R.string.service_unavailable) }
                else -> Unit
            }
        }
    }

    /**
     * The server response, not the requested radius, decides the stored and shown values.
     */
    fun setDriverRadius(radius: Int) {
        viewModelScope.launch {
            when (val r = driverRepository.setDriverRadius(radius)) {
                is Success -> {
                    preferences.putInt(r.data.radius, "pref_driver_radius")
                    preferences.putInt(r.data.fleetMinRadius, "pref_fleet_min_radius")
                    preferences.putInt(r.data.maxAllowedRadius, "pref_max_allowed_radius")
                    mutableState.update {
                        it.copy(driverRadius = DriverRadius(r.data.fleetMinRadius, r.data.maxAllowedRadius, r.data.radius))
                    }
                }
                is DriverFailure -> mutableState.update { it.copy(dialogMessage = R.string.service_unavailable) }
                else -> Unit
            }
        }
    }

    /**
     * radius is passed in kilometres and sent multiplied by 1000, e.g. 5 becomes 5000.
     */
    fun getVehicleLocations(location: Location, radius: Int, types: List<String>) {
        viewModelScope.launch {
            when (val r = vehicleLocationRepository.getVehicleLocations(
                location.latitude,
                location.longitude,
                radius*1000,
                types
            )) {
                is Success -> {
                    // Old cabs and heat locations are cleared first, so the map is empty until
                    // evaluation finishes on Dispatchers.Default.
                    mutableState.update { it.copy(cabsOnMap = null, heatLocations = null, dialogMessage = null) }
                    val vehicleNumberPlate = preferences.getString("pref_number_plate", "")
                    val currentTimeStamp = Instant.now().epochSecond
                    val cabsOnMap = mutableListOf<VehicleLocation>()
                    viewModelScope.launch(Dispatchers.Default) {
                        evaluateDriversToShowOnMap(r.data, vehicleNumberPlate, currentTimeStamp, types, cabsOnMap)
                    }
                }
                is DriverFailure -> mutableState.update { it.copy(dialogMessage = R.string.service_unavailable) }
                else -> Unit
            }
        }
    }

    /**
     * Keeps vehicles that are not this driver's own plate, have a non-zero shiftId, a recent
     * enough timestamp and a status listed in types.
     */
    private fun evaluateDriversToShowOnMap(
        locations: Map<String, VehicleLocationResponse>,
        vehicleNumberPlate: String,
        currentTimeStamp: Long,
        types: List<String>,
        cabsOnMap: MutableList<VehicleLocation>
    ) {
        for (item in locations) {
            if (item.key == vehicleNumberPlate)
                continue
            val location = item.value.location
            val shift = item.value.shift

            if (shift.shiftId == 0)
                continue

            // The age limit is one hour in milliseconds (3,600,000) and is compared against a
            // difference that uses currentTimeStamp in epoch seconds.
            if (currentTimeStamp - location.timestamp > TimeUnit.HOURS.toMillis(1))
                continue

            if (types.contains(shift.status))
                cabsOnMap.add(location)
        }
        mutableState.update { it.copy(cabsOnMap = cabsOnMap) }
    }

    fun showHeatMap() {
        viewModelScope.launch {
            when (val r = mapRepository.getHeatMap()) {
                is Success -> {
                    // An empty heat map leaves the current heatLocations unchanged.
                    if (r.data.isNotEmpty())
                        mutableState.update { it.copy(heatLocations = r.data) }
                }
                is DriverFailure -> mutableState.update { it.copy(dialogMessage = R.string.service_unavailable) }
                else -> Unit
            }
        }
    }

    fun startSurgeAreaFetch(vehicleType: String? = null) {
        viewModelScope.launch {
            val selectedType = (vehicleType ?:
            preferences.getString("pref_last_vehicle_type", "")).let {
                // A blank stored type falls back to the first known vehicle type when the list is
                // not empty.
                return@let if (it.isBlank() && vehicleTypes.isNotEmpty()) vehicleTypes.first().code else it
            }
            var surgeAreaResponse = mapRepository.getSurgeAreas()
            // The loop runs until viewModelScope is cancelled; any non-Success result clears the
            // surge areas before the next round.
            while (true) {
                when(surgeAreaResponse) {
                    is Success -> {
                        val surgeAreas = surgeAreaResponse.data?.toList()
                        mutableState.update { it.copy(surgeAreas = surgeAreas) }
                    }

                    else -> {
                        mutableState.update { it.copy(surgeAreas = null) }
                    }
                }
                // The refresh interval is read from remote config on every round
                val surgeAreaRefreshInterval = TimeUnit.SECONDS.toMillis(
                    AppHelper.remoteConfig().getLong("surge_areas_refresh_seconds"))
                delay(surgeAreaRefreshInterval)
                surgeAreaResponse = mapRepository.getSurgeAreas()
            }
        }
    }
}
