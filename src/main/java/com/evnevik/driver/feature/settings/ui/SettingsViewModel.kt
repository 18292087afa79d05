/*
 * Backs the settings screen: it holds a SettingsUiState in a StateFlow, seeds it from preferences,
 * remote config and environment URLs, and turns screen events into preference writes, analytics,
 * external links and logout. The driver profile is fetched once at creation and cached as JSON
 * under driver_profile. getDriverProfile reads that cache, and both the displayed profile and the
 * portal link are rebuilt from it. Logging out, directly or after an environment switch, first
 * turns off the widget, quick-access and auto-accept toggles and resets the radius, then checks
 * for an ongoing shift before handing off to the application.
 */
package com.evnevik.driver.feature.settings.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevik.driver.app.BaseApplication
import app.auth.AccessTokenRepository
import com.evnevik.driver.data.api.environment.EnvironmentManager
import com.evnevik.driver.data.model.DriverProfile
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.data.repository.shift.ShiftRepositoryImpl
import com.google.gson.Gson
import config.AppEnvironment
import helpers.AppHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import result.DriverFailure
import result.Success
import location.LocationSettings
import prefs.PreferenceStore
import request.DriverProfileRequest
import app.settings.SettingsUiState
import com.evnevik.driver.data.repository.shift.ShiftRepositoryImpl as ShiftRepository
import app.tenant.TenantConfig2 as TenantConfig
import app.api.EnvironmentUrls
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import com.evnevik.driver.R
import com.evnevik.driver.feature.settings.ui.screen.NavigationPreferencesEvent
import com.evnevik.driver.feature.settings.ui.screen.NavigationSetting
import com.evnevik.driver.feature.settings.ui.screen.QuickSettingsEvent
import com.evnevik.driver.feature.settings.ui.screen.SettingsEvent
import com.evnevik.driver.feature.settings.ui.screen.SettingsScreenEvent
import com.evnevik.driver.feature.settings.ui.screen.WidgetPreferencesEvent
import com.evnevik.driver.feature.settings.ui.screen.WidgetSetting
import search.AnalyticsTracker

class SettingsViewModel(
    private val driverRepository: DriverRepository,
    shiftRepository: ShiftRepositoryImpl,
    private val accessTokenRepository: AccessTokenRepository,
    val preferences: PreferenceStore,
    private val locationSettings: LocationSettings,
    private val environmentManager: EnvironmentManager,
    private val urlProvider: EnvironmentUrls
) : ViewModel() {

    private val shiftRepository: ShiftRepository = shiftRepository

    /**
     * This is built during construction, so getTenantUrl, isFleetManager and buildPortalUrl run on
     * the constructor parameters before init. The last argument records the environment active at
     * that moment. The init block's getProfile relies on this flow already existing.
     */
    private val _uiState = MutableStateFlow(
        SettingsUiState(
            null,
            true,
            false,
            getTenantUrl() != null,
            isFleetManager() && urlProvider.getBecomeDriverUrl() != null,
            AppHelper.remoteConfig().getBoolean("contact_us_enabled"),
            preferences.getString("driver_role", "") != "DRIVER",
            isFleetManager(),
            AppHelper.remoteConfig().getBoolean("driver_portal_enabled"),
            buildPortalUrl(),
            environmentManager.environment
        )
    )
    val uiState: MutableStateFlow<SettingsUiState> = _uiState

    init {
        getProfile()
    }

    fun logOut(shouldNotifyLogOut: Boolean) {
        viewModelScope.launch {
            // These resets happen before the shift check, so they stay in place even when the
            // check below refuses logout.
            preferences.putBoolean("pref_widget_enabled", false)
            preferences.putBoolean("pref_auto_accept_enabled", false)
            preferences.putBoolean("pref_quick_access_enabled", false)
            // Copies the stored max allowed radius into the driver radius locally.
            // resetDriverRadius then sends the same value to the server in its own coroutine,
            // which this function does not wait for.
            preferences.putInt(preferences.getIntPreference("pref_max_allowed_radius"), "pref_driver_radius")
            resetDriverRadius()

            // Logout proceeds if the ongoing shift has status ENDED or if the lookup fails; any
            // other status keeps the driver signed in and sets logoutError. The cast assumes
            // locationSettings is the BaseApplication instance and throws otherwise.
            when (val result = shiftRepository.getOngoingShift()) {
                is Success -> {
                    if (result.data.status == "ENDED") (locationSettings as BaseApplication).logOut(shouldNotifyLogOut) else _uiState.update { it.copy(logoutError = true) }
                }
                is DriverFailure -> (locationSettings as BaseApplication).logOut(shouldNotifyLogOut)
            }
        }
    }

    fun changeEnvironment(environment: AppEnvironment) {
        viewModelScope.launch {
            environment.apply {
                // The environment is saved and put into the state before logOut(true) is started.
                // logOut launches its own coroutine rather than running inline.
                environmentManager.setEnvironment(this)
            }

            _uiState.update { state ->
                state.copy(environment = environment)
            }
            logOut(true)
        }
    }

    // Appends the serialized token and driver profile, URL-encoded, to the tenant portal URL.
    fun buildPortalUrl(): String? {
        // The lookup key is the flavor and the environment name joined by a slash. A missing entry
        // makes the whole link null.
        val tenantDomainUrl = EnvironmentUrls.loginUrls["${TenantConfig.flavor}/${urlProvider.getEnvironmentName()}"]
        return if (tenantDomainUrl != null) {
            val tokenInfo = accessTokenRepository.loadToken()

            // The role sent to the portal is FLEET_MANAGER, DRIVER, or SELF_EMPLOYED for any other
            // stored role, including none.
            val fleetManager = if (isFleetManager()) {
                "FLEET_MANAGER"
            } else {
                if (preferences.getString("driver_role", "") == "DRIVER") {
                    "DRIVER"
                } else {
                    "SELF_EMPLOYED"
                }
            }

            // Without a cached profile the suffix is empty and the link is just the tenant URL.
            // Otherwise the token fields, role and profile are serialized with Gson, URL-encoded
            // and appended with no separator, so any separator has to be part of the tenant URL.
            val tokenInfoStr = getDriverProfile()?.let {
                Uri.encode(Gson().toJson(
                    DriverProfileRequest(
                        tokenInfo.accessToken,
                        tokenInfo.expiresIn,
                        tokenInfo.expiresOn,
                        tokenInfo.refreshToken,
                        fleetManager,
                        tokenInfo.tokenType,
                        it
                    )
                ))
            } ?: ""

            "$tenantDomainUrl$tokenInfoStr"
        } else {
            null
        }
    }

    fun getTenantUrl(): String? {
        // Uses the same flavor/environment key as buildPortalUrl but looks it up in the help URL
        // table, returning null when that pair has no entry.
        return EnvironmentUrls.helpUrls["${TenantConfig.flavor}/${urlProvider.getEnvironmentName()}"]
    }

    fun getProfile() {
        viewModelScope.launch {
            // On a success with data, the profile is cached as JSON first and the state then reads
            // it back from that cache. A success with null data therefore shows whatever profile
            // was cached before. The portal link is rebuilt because it embeds the profile.
            when (val result = driverRepository.getDriverProfile()) {
                is Success -> {
                    result.data?.let {
                        val profile = Gson().toJson(result.data)
                        preferences.putString("driver_profile", profile)
                    }
                    _uiState.update {
                        it.copy(profile = getDriverProfile(), profileLoading = false, environment = environmentManager.environment, driverPortalUrlLink = buildPortalUrl())
                    }
                }
                is DriverFailure -> _uiState.update { it.copy(profileLoading = false) }
            }
        }
    }


    fun getDriverProfile(): DriverProfile? {
        // An empty string, the default when nothing is cached, yields null; a non-empty value is
        // parsed with Gson into a DriverProfile.
        val driverProfileRaw = preferences.getString("driver_profile", "")
        return if (driverProfileRaw.isNotEmpty()) {
            Gson().fromJson(driverProfileRaw, DriverProfile::class.java)
        } else {
            null
        }
    }

    fun isFleetManager(): Boolean {
        return preferences.getString("driver_role", "") == "FLEET_MANAGER"
    }

    /**
     * The address(es) "email us" writes to: the operator's support address from remote config
     * key "contact_us_email" (empty until set), never the driver's own profile email.
     */
    fun getContactEmail(): Array<String> = arrayOf(AppHelper.remoteConfig().getString("contact_us_email"))


    private fun resetDriverRadius() {
        viewModelScope.launch {
            // Sends the stored max allowed radius. On success, the response's maxAllowedRadius
            // becomes both the driver radius and the new max, and fleetMinRadius is stored
            // separately. A failure changes nothing, leaving the local copy that logOut made.
            val fleetMinRadius = preferences.getIntPreference("pref_max_allowed_radius")
            when (val result = driverRepository.setDriverRadius(fleetMinRadius)) {
                is Success -> {
                    preferences.putInt(result.data.maxAllowedRadius, "pref_driver_radius")
                    preferences.putInt(result.data.fleetMinRadius, "pref_fleet_min_radius")
                    preferences.putInt(result.data.maxAllowedRadius, "pref_max_allowed_radius")
                }
                is DriverFailure -> {}
            }
        }
    }

    /** Does what a settings row asks: stores a toggle (and logs it), opens a link or mail, switches environment, logs out. */
    fun onEvent(event: SettingsScreenEvent) {
        when (event) {
            is QuickSettingsEvent.IsAutoAcceptEnabledToggle -> {
                preferences.putBoolean("pref_auto_accept_enabled", event.enabled)
                AnalyticsTracker.logEvent(event.context, if (event.enabled) "settings_app_auto_accept_on" else "settings_app_auto_accept_off", null)
            }
            is NavigationPreferencesEvent.NavigationPreferencesChanged -> when (event.type) {
                NavigationSetting.AUTO_NAVIGATION -> {
                    preferences.putBoolean("pref_auto_navigation_enabled", event.enabled)
                    AnalyticsTracker.logEvent(event.context, if (event.enabled) "settings_navigation_auto_on" else "settings_navigation_auto_off", null)
                }
                NavigationSetting.REAL_TIME_TRAFFIC -> {
                    preferences.putBoolean("pref_real_time_traffic_enabled", event.enabled)
                    AnalyticsTracker.logEvent(event.context, if (event.enabled) "settings_navigation_traffic_on" else "settings_navigation_traffic_off", null)
                }
            }
            is WidgetPreferencesEvent.WidgetStateChanged -> when (event.type) {
                WidgetSetting.QUICK_ACCESS -> {
                    preferences.putBoolean("pref_quick_access_enabled", event.enabled)
                    // Switching quick access off switches the widget off with it.
                    if (!event.enabled) preferences.putBoolean("pref_widget_enabled", false)
                    // Only enabling is logged; turning quick access off records no event.
                    if (event.enabled) AnalyticsTracker.logEvent(event.context, "settings_app_quick_access_enabled", null)
                }
                WidgetSetting.MAIN_WIDGET -> {
                    preferences.putBoolean("pref_widget_enabled", event.enabled)
                    // Changing the main widget either way also forces quick access on.
                    preferences.putBoolean("pref_quick_access_enabled", true)
                    AnalyticsTracker.logEvent(event.context, "settings_app_widget_enabled", null)
                }
            }
            is QuickSettingsEvent.StartFleetManager -> urlProvider.getBecomeDriverUrl()?.let {
                CustomTabsIntent.Builder().build().launchUrl(event.context, Uri.parse(it))
            }
            is QuickSettingsEvent.StartContactUs -> {
                val recipients = getContactEmail()
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_EMAIL, recipients)
                // The mail intent opens only when some app handles mailto and the configured
                // address is non-empty. Otherwise a toast reports no mailing app. settings_support
                // is logged in both cases.
                if (intent.resolveActivity(event.context.packageManager) != null && recipients[0].isNotEmpty()) {
                    event.context.startActivity(intent)
                } else {
                    Toast.makeText(event.context, event.context.getString(R.string.settings_no_mailing_app), Toast.LENGTH_SHORT).show()
                }
                AnalyticsTracker.logEvent(event.context, "settings_support", null)
            }
            is SettingsEvent.ChangeEnvironment -> {
                val environments = AppEnvironment.entries
                // The picked index is compared with the current environment's position in
                // AppEnvironment.entries. For example, with the current one at index 1, picking
                // index 1 does nothing, and picking 2 switches to entries[2] and logs out.
                if (event.index != environments.indexOf(event.current)) changeEnvironment(environments[event.index])
            }
            // Passes false where an environment switch passes true; the flag goes straight to
            // BaseApplication.logOut.
            SettingsEvent.Logout -> logOut(false)
        }
    }
}
