/*
 * Puts the fetched driver profile into the UI state and, if it is non-null, also saves it as JSON
 * under "driver_profile"; a failure sets driverProfile to null.
 */
package com.evnevik.driver.feature.main.ui

import com.google.gson.Gson
import kotlinx.coroutines.flow.update
import result.DriverFailure
import result.Success

internal suspend fun MainViewModel.fetchDriverProfileWork() {
    when (val result = driverRepository.getDriverProfile()) {
        is Success -> {
            val profile = result.data
            uiState.update {
                // The profile is also kept as JSON in the preferences.
                if (profile != null) {
                    // The save runs inside the update lambda, which MutableStateFlow.update may
                    // run more than once on contention.
                    preferences.putString("driver_profile", Gson().toJson(profile))
                }
                it.copy(
                    driverProfile = profile,
                )
            }
        }

        is DriverFailure -> {
            uiState.update {
                it.copy(
                    driverProfile = null,
                )
            }
        }

        else -> {}
    }
}
