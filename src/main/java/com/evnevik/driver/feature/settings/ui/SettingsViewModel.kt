package com.evnevik.driver.feature.settings.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.evnevik.driver.app.BaseApplication
import com.evnevik.driver.data.api.environment.EnvironmentManager
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.data.repository.shift.ShiftRepositoryImpl
import com.google.gson.Gson
import config.AppEnvironment
import dagger.hilt.android.lifecycle.HiltViewModel
import extensions.getIntPreference
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import result.DriverFailure
import result.Success
import app.settings.SettingsUiState

@HiltViewModel
class SettingsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val driverRepository: DriverRepository,
    private val shiftRepository: ShiftRepositoryImpl,
    private val environmentManager: EnvironmentManager
): BaseViewModel() {

    private val _uiState: MutableStateFlow<SettingsUiState> = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        // Every emission of shouldRefresh reloads the profile; buffer keeps the collector from
        // slowing the emitter.
        viewModelScope.launch {
            shouldRefresh.buffer().collect {
                getProfile()
            }
        }
    }

    fun logOut(shouldNotifyLogOut: Boolean) {
        viewModelScope.launch {
            preferences.putBoolean("pref_widget_enabled", false)
            preferences.putBoolean("pref_auto_accept_enabled", false)
            preferences.putBoolean("pref_quick_access_enabled", false)
            // Driver radius resets to the stored maximum allowed radius before the server call, so
            // it is correct locally even if the call fails.
            preferences.putInt(preferences.getIntPreference("pref_max_allowed_radius"), "pref_driver_radius")
            // This starts its own coroutine, so the shift check below does not wait for it to
            // finish.
            resetDriverRadius()

            // Logout goes ahead only when the ongoing shift is ENDED. A failed lookup also logs
            // out, while an active shift only sets logoutError.
            when (val result = shiftRepository.getOngoingShift()) {
                is Success -> {
                    if (result.data.status == "ENDED") (application as BaseApplication).logOut(shouldNotifyLogOut) else _uiState.update { it.copy(logoutError = true) }
                }
                is DriverFailure -> (application as BaseApplication).logOut(shouldNotifyLogOut)
            }
        }
    }

    fun changeEnvironment(environment: AppEnvironment) {
        viewModelScope.launch {
            environmentManager.setEnvironment(environment)
            // Switching environment always asks for a logout, which still depends on the shift
            // check above.
            logOut(true)
        }
    }

    private fun getProfile() {
        viewModelScope.launch {
            when (val result = driverRepository.getDriverProfile()) {
                is Success -> {
                    // A null profile is not written, but the UI state is still refreshed from
                    // whatever profile was stored earlier.
                    result.data?.let {
                        val profile = Gson().toJson(result.data)
                        preferences.putString("driver_profile", profile)
                    }
                    _uiState.update {
                        it.copy(profile = getDriverProfile(), profileLoading = false, environment = getCurrentEnvironment())
                    }
                }
            }
        }
    }


    private fun resetDriverRadius() {
        viewModelScope.launch {
            // The value comes from the max-allowed-radius key even though its name says fleet
            // minimum.
            val fleetMinRadius = preferences.getIntPreference("pref_max_allowed_radius")
            when (val result = driverRepository.setDriverRadius(fleetMinRadius)) {
                is Success -> {
                    // Driver radius takes the returned maximum allowed radius, not the value that
                    // was sent.
                    preferences.putInt(result.data.maxAllowedRadius, "pref_driver_radius")
                    preferences.putInt(result.data.fleetMinRadius, "pref_fleet_min_radius")
                    preferences.putInt(result.data.maxAllowedRadius, "pref_max_allowed_radius")
                }
                is DriverFailure -> {}
            }
        }
    }
}
