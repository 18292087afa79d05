/*
 * On each resume, checks that location permission is held and that location is switched on. Only
 * when both hold does it toggle the heat map and then call onGranted, in that order; otherwise it
 * does nothing.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

import android.content.Context
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import location.hasLocationPermission
import location.isLocationEnabled

/** On resume: permission held and location on (e.g. back from system settings) ends as a tap's success does. */
internal fun onLifecycleResumeEffect(context: Context, mapViewModel: MapViewModel, onGranted: () -> Unit) {
    if (context.hasLocationPermission() && context.isLocationEnabled()) {
        mapViewModel.toggleHeatMapVisibility()
        onGranted.invoke()
    }
}
