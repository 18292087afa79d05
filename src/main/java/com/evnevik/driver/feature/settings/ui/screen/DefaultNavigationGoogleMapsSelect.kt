/*
 * A click handler that passes a new DefaultNavigation.GoogleMaps to onSelect and then stores that
 * option's value string under default_navigation in the view model's preferences.
 */
package com.evnevik.driver.feature.settings.ui.screen

import com.evnevik.driver.data.model.DefaultNavigation
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

// Selects Google Maps as the default navigation app and stores it.
internal class DefaultNavigationGoogleMapsSelect(
    private val onSelect: (DefaultNavigation) -> Unit,
    private val viewModel: SettingsViewModel
) : () -> Unit {

    override fun invoke() {
        onSelect(DefaultNavigation.GoogleMaps())
        // A second GoogleMaps instance supplies the stored string, and only its value property is
        // read.
        val value = DefaultNavigation.GoogleMaps().value
        viewModel.preferences.putString("default_navigation", value)
    }
}
