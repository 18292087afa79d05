/*
 * Handles a request to turn on location in three ordered steps: permission, then the device
 * location setting, then the granted action. Each call acts only on the first step still unmet.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

import location.hasLocationPermission
import location.isLocationEnabled
import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import com.evnevik.driver.core.com.evnevik.driver.core.utils.checkLocationSetting
import com.evnevik.driver.core.com.evnevik.driver.core.utils.openAppSettings
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.main.ui.MainViewModel

internal class LocationPermissionClick(
    private val context: Context,
    private val mainViewModel: MainViewModel,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val settingsLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    private val mapViewModel: MapViewModel,
    private val onGranted: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (!context.hasLocationPermission()) {
            // LocationPermissionResult writes this flag after a denial that has no rationale to
            // show. Once the flag is set, the permission dialog is skipped in favour of the app
            // settings screen, because the system would not show the dialog again.
            if (mainViewModel.preferences.getBoolean(
                    "pref_location_do_not_ask_again",
                    false
                )
            ) {
                openAppSettings(context)
            } else {
                permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        } else if (!context.isLocationEnabled()) {
            // Any settings request produced here is launched. The permission-missing branch is
            // ignored, since permission was already checked above.
            context.checkLocationSetting(
                onLocationReady = {
                    settingsLauncher.launch(it)
                },
                onPermissionMissing = EmptyLocationCallback
            )
        } else {
            mapViewModel.toggleHeatMapVisibility()
            onGranted.invoke()
        }
    }

}
