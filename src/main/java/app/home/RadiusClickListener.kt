/*
 * Handles the home screen's map and radius controls, with mode choosing the action: 0 turns on
 * follow mode, 1 opens vehicle information, 2 lowers the radius by one and any other value raises
 * it by one. The radius steps start from fragment.currentPage, which HomeStateCollector sets from
 * MapUiState. The result is checked against two preference bounds before the map view model is
 * asked to apply it.
 */
package app.home

import utils.AppUtils
import android.view.View
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.showToast
import com.evnevik.driver.feature.main.ui.fragment.PageHomeFragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment

class RadiusClickListener(
    val fragment: PageHomeFragment,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> fragment.mapViewModel.enableFollowMode()
            1 -> NavHostFragment.findNavController(
                fragment
            ).navigate(ActionOnlyNavDirections(R.id.action_pageHomeFragment_to_vehicleInformationFragment))
            2 -> {
                val mapViewModel = fragment.mapViewModel
                // currentPage itself is not changed here. HomeStateCollector rewrites it when a
                // MapUiState carries a radius.
                val radius = fragment.currentPage - 1
                val preferences = mapViewModel.preferences
                val minRadius = AppUtils.getIntPreference(preferences, "pref_fleet_min_radius")
                // Only accept a radius within the fleet minimum and the allowed maximum
                if (radius <= preferences.sharedPreferences.getInt("pref_max_allowed_radius", 0) && minRadius <= radius) {
                    fragment.mapViewModel.setDriverRadius(fragment.currentPage - 1)
                    fragment.updatePageButtons(
                        AppUtils.getIntPreference(
                            fragment.mapViewModel.preferences, "pref_fleet_min_radius"
                        ), AppUtils.getIntPreference(
                                fragment.mapViewModel.preferences, "pref_max_allowed_radius"
                        )
                    )
                } else {
                    showToast(fragment, fragment.getString(R.string.error_invalid_radius))
                }
            }
            else -> {
                val mapViewModel = fragment.mapViewModel
                val radius = fragment.currentPage + 1
                val preferences = mapViewModel.preferences
                val minRadius = AppUtils.getIntPreference(preferences, "pref_fleet_min_radius")
                // Only accept a radius within the fleet minimum and the allowed maximum
                if (radius <= preferences.sharedPreferences.getInt("pref_max_allowed_radius", 0) && minRadius <= radius) {
                    fragment.mapViewModel.setDriverRadius(fragment.currentPage + 1)
                    fragment.updatePageButtons(
                        AppUtils.getIntPreference(
                            fragment.mapViewModel.preferences, "pref_fleet_min_radius"
                        ), AppUtils.getIntPreference(
                                fragment.mapViewModel.preferences, "pref_max_allowed_radius"
                        )
                    )
                } else {
                    showToast(fragment, fragment.getString(R.string.error_invalid_radius))
                }
            }
        }
    }
}
