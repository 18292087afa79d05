package com.evnevik.driver.feature.settings.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppHelper
import auth.AccessTokenRepository
import com.evnevik.driver.data.api.environment.EnvironmentManager
import com.evnevik.driver.data.model.DriverProfile
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.data.repository.shift.ShiftRepositoryImpl
import com.google.gson.Gson
import env.AppEnvironment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import location.LocationSettings
import prefs.PreferenceStore
import request.DriverProfileRequest
import app.settings.SettingsUiState
import shift.ShiftRepository
import tenant.TenantConfig
import app.api.EnvironmentUrls

class SettingsViewModel(
    private val driverRepository: DriverRepository,
    shiftRepository: ShiftRepositoryImpl,
    private val accessTokenRepository: AccessTokenRepository,
    val preferences: PreferenceStore,
    private val locationSettings: LocationSettings,
    private val environmentManager: EnvironmentManager,
    private val urlProvider: EnvironmentUrls
) : ViewModel() {

    /**
     * Stored under the ShiftRepository interface so the rest of the class depends only on that
     * type.
     */
    private val shiftRepository: ShiftRepository = shiftRepository

    /**
     * The initial state reads preferences, remote config and the environment when the view model
     * is built, so these flags do not follow later changes until the state is rebuilt.
     */
    private val _uiState = MutableStateFlow(
        SettingsUiState(
            null,
            true,
            false,
            getTenantUrl() != null,
            isFleetManager() && urlProvider.becomeDriverUrl != null,
            AppHelper.remoteConfig().getBoolean("contact_us_enabled"),
            preferences.getString("driver_role", "") != "DRIVER",
            isFleetManager(),
            AppHelper.remoteConfig().getBoolean("driver_portal_enabled"),
            null,
            environmentManager.environment
        )
    )

    val uiState = _uiState.asStateFlow()

    init {
        // The profile load starts as soon as the view model is created, and it runs in
        // viewModelScope, so it is cancelled when the view model is cleared.
        getProfile()
    }

    fun changeEnvironment(environment: AppEnvironment) {
        viewModelScope.launch {
            environment.apply {
                // The environment is stored before the UI state changes, so observers never see an
                // environment that has not been applied yet.
                environmentManager.updateEnvironment(this)
            }

            _uiState.update { state ->
                state.copy(environment = environment)
            }
        }
    }

    // Appends the serialized token and driver profile to the tenant portal URL.
    fun buildPortalUrl(): String? {
        // The lookup key combines flavor and environment name, for example "flavor/env". If the
        // pair has no entry, the method returns null.
        val tenantDomainUrl = EnvironmentUrls.portalUrls["${TenantConfig.flavor}/${urlProvider.environmentName}"]
        return if (tenantDomainUrl != null) {
            val tokenInfo = accessTokenRepository.getToken()

            // The role precedence is FLEET_MANAGER, then DRIVER, and any other or missing role is
            // reported as SELF_EMPLOYED.
            val fleetManager = if (isFleetManager()) {
                "FLEET_MANAGER"
            } else {
                if (preferences.getString("driver_role", "") == "DRIVER") {
                    "DRIVER"
                } else {
                    "SELF_EMPLOYED"
                }
            }

            // With no stored profile, nothing is appended and the bare portal URL is returned
            // without any token.
            val tokenInfoStr = getDriverProfile()?.let {
                Gson().toJson(
                    DriverProfileRequest(
                        tokenInfo.accessToken,
                        tokenInfo.expiresIn,
                        tokenInfo.expiresOn,
                        tokenInfo.refreshToken,
                        fleetManager,
                        tokenInfo.tokenType,
                        it
                    )
                )
            } ?: ""

            "$tenantDomainUrl$tokenInfoStr"
        } else {
            null
        }
    }

    fun getTenantUrl(): String? {
        // The lookup uses the same flavor/environment key as the portal URL, and the initial state
        // uses a non-null result to decide whether the tenant entry shows.
        return EnvironmentUrls.tenantUrls["${TenantConfig.flavor}/${urlProvider.environmentName}"]
    }

    fun getProfile() {
        viewModelScope.launch { getProfileRoutine(this@SettingsViewModel) }
    }

    fun getDriverProfile(): DriverProfile? {
        val driverProfileRaw = preferences.getString("driver_profile", "")
        // An empty stored string means no profile and returns null, so callers must handle a
        // missing profile.
        return if (driverProfileRaw.isNotEmpty()) {
            Gson().fromJson(driverProfileRaw, DriverProfile::class.java)
        } else {
            null
        }
    }

    fun isFleetManager(): Boolean {
        // The match is exact against the stored role string, and a missing role reads as "" and
        // gives false.
        return preferences.getString("driver_role", "") == "FLEET_MANAGER"
    }

    /**
     * The returned Job lets callers wait for or cancel the logout.
     */
    fun logOut(shouldNotifyLogOut: Boolean) = viewModelScope.launch { logOutRoutine(this@SettingsViewModel, shouldNotifyLogOut) }
}
