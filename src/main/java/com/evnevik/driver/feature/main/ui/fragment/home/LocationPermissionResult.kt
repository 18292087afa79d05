/*
 * Handles the answer to the fine location permission request. A grant continues to the location
 * setting check or the granted action. A denial records whether later requests should open app
 * settings instead.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

import location.isLocationEnabled
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import com.evnevik.driver.core.com.evnevik.driver.core.utils.checkLocationSetting
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.main.ui.MainViewModel

internal class LocationPermissionResult(
    private val mainViewModel: MainViewModel,
    private val shouldShowRationale: () -> Boolean,
    private val context: Context,
    private val settingsLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    private val mapViewModel: MapViewModel,
    private val onGranted: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            // Permission alone is not enough. With location off, the settings request is launched
            // and the granted action is not run here.
            if (!context.isLocationEnabled()) {
                context.checkLocationSetting(
                    onLocationReady = {
                        settingsLauncher.launch(it)
                    }, onPermissionMissing = EmptyLocationCallback
                )
            } else {
                mapViewModel.toggleHeatMapVisibility()
                onGranted.invoke()
            }
        } else {
            // A denial with no rationale to show means the system will not ask again
            val doNotAskAgain = !shouldShowRationale()
            // Written on every denial, so a denial where a rationale is shown again clears the
            // flag back to false.
            mainViewModel.preferences.putBoolean(
                "pref_location_do_not_ask_again",
                doNotAskAgain
            )
        }
    }
}
