/*
 * Decides where the splash screen leads by running one coroutine on the view model's scope through
 * a chain of checks: a usable tenant, a stored access token, then the ongoing shift from the
 * server. A failed tenant or token check ends the chain with a login event in the shared UI state.
 * The shift lookup, whether it succeeds or fails, chooses between the driver and login events.
 */
package com.evnevik.driver.app.ui.splash

import cache.VehicleTypeCache
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import result.DriverFailure
import result.Success
import splash.SplashViewModel

fun SplashViewModel.getOngoingShift() {
    //here start Get ongoing shift API before starting app
    viewModelScope.launch {
        val tenantResult = tenantRepository.loadTenant()

        // A failed load falls back to the cached tenant. When neither exists the login screen
        // is opened, which shows the missing tenant with its retry.
        if (tenantResult is DriverFailure) {
            val cached = tenantRepository.loadCachedTenant()
            if (cached == null) {
                _uiState.update { it.copy(event = SplashEvent.NavigateToLogin) }
                return@launch
            }
        }

        val accessToken =
            accessTokenRepository.preferences.getString("pref_access_token", "")

        // Without a token, the shift lookup and the vehicle type prefetch are not attempted.
        if (accessToken.isBlank()) {
            _uiState.update { it.copy(event = SplashEvent.NavigateToLogin) }
            return@launch
        }

        // This runs on every path past the token check, before the shift lookup and whatever its
        // result.
        vehicleTypeRepository.prefetchVehicleTypes()

        when (val result = shiftRepository.getOngoingShift()) {
            is Success -> {
                val data = result.value
                val status = data.status
                // Only these two statuses count as an active shift. The vehicle type code and
                // number plate are kept, and the DAO's vehicle types are copied into the shared
                // cache before the driver event is set.
                if (status == "STARTED" || status == "UNAVAILABLE") {
                    driverStatusManager.vehicleType = data.vehicle.vehicleType.code
                    preferences.putString("pref_number_plate", data.vehicle.numberPlate)
                    VehicleTypeCache.vehicleTypes = vehicleTypeRepository.vehicleTypeDao.getAll()
                    _uiState.update { it.copy(event = SplashEvent.NavigateToDriver) }
                } else {
                    // With no active shift the stored role decides: any role other than DRIVER
                    // opens the driver screen, and DRIVER goes to login.
                    if (preferences.getString("driver_role", "") != "DRIVER") {
                        _uiState.update { it.copy(event = SplashEvent.NavigateToDriver) }
                    } else {
                        _uiState.update { it.copy(event = SplashEvent.NavigateToLogin) }
                    }
                }
            }
            is DriverFailure -> {
                // A failed lookup follows the same role rule as a shift that is not active.
                if (preferences.getString("driver_role", "") != "DRIVER") {
                    _uiState.update { it.copy(event = SplashEvent.NavigateToDriver) }
                } else {
                    _uiState.update { it.copy(event = SplashEvent.NavigateToLogin) }
                }

            }
        }
    }
}
