/*
 * A click handler that passes a new DefaultNavigation.Waze to onSelect and then writes that
 * option's value under default_navigation. The Google Maps selector writes the same key, so
 * whichever selection runs last is the one stored.
 */
package com.evnevik.driver.feature.settings.ui.screen

import com.evnevik.driver.data.model.DefaultNavigation
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

// Selects Waze as the default navigation app and stores it.
internal class DefaultNavigationWazeSelect(
    private val onSelect: (DefaultNavigation) -> Unit,
    private val viewModel: SettingsViewModel
) : () -> Unit {

    override fun invoke() {
        onSelect(DefaultNavigation.Waze())
        val value = DefaultNavigation.Waze().value
        viewModel.preferences.putString("default_navigation", value)
    }
}
