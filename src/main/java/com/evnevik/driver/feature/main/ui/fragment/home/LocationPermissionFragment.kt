/*
 * Fragment that hosts the Compose location permission screen and shares the activity's main and
 * map view models with it. When the screen reports location access, it navigates to the map
 * controls fragment. It also gives the screen the fragment's own rationale check for fine
 * location.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

import analytics.Analytics
import transition.SlideTransition
import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme as AppTheme
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.main.ui.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LocationPermissionFragment : Fragment() {

    /**
     * Activity-scoped, so this is the same instance that the activity's other fragments get.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    private val mapViewModel: MapViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Slides in on entry and slides back out when the fragment is popped.
        enterTransition = SlideTransition(2, entering = true)
        returnTransition = SlideTransition(2, entering = false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Makes the ComposeView move as one unit during the slide transitions rather than
            // child by child.
            isTransitionGroup = true
            // Tracked when the view is created, so each recreation of the view is counted again.
            Analytics.trackScreen("Fragment: Location Permission")
            setContent {
                AppTheme {
                    LocationPermissionScreen(
                        mainViewModel = mainViewModel,
                        mapViewModel = mapViewModel,
                        onHasLocationPermission = {
                            findNavController().navigate(LocationPermissionFragmentDirections.actionLocationPermissionFragmentToMapControlsFragment())
                        },
                        shouldShowRequestPermissionRationale = {
                            shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                        }
                    )
                }
            }
        }
    }
}
