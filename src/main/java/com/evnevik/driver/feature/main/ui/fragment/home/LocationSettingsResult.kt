/*
 * Runs the granted path only when the location settings request returns RESULT_OK. Any other
 * result code, such as a cancel, does nothing.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

import android.app.Activity
import androidx.activity.result.ActivityResult
import com.evnevik.driver.feature.booking.ui.map.MapViewModel

internal class LocationSettingsResult(
    private val mapViewModel: MapViewModel,
    private val onGranted: () -> Unit
) : (ActivityResult) -> Unit {
    override fun invoke(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            mapViewModel.toggleHeatMapVisibility()
            onGranted.invoke()
        }
    }
}
