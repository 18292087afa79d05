/*
 * Names the single navigation action from the location permission screen to the map controls as an
 * argument-free NavDirections.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.evnevik.driver.R

/**
 * Cannot be instantiated; the action is reached through the companion.
 */
class LocationPermissionFragmentDirections private constructor() {
    companion object {
        fun actionLocationPermissionFragmentToMapControlsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_locationPermissionFragment_to_mapControlsFragment)
    }
}
