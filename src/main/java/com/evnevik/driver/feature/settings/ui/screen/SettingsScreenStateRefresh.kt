/*
 * Refresh callback for the settings screen: each invocation asks the view model to load the
 * profile again.
 */
package com.evnevik.driver.feature.settings.ui.screen

import com.evnevik.driver.feature.settings.ui.SettingsViewModel

private class SettingsScreenStateRefresh(
    private val viewModel: SettingsViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.loadProfile()
    }
}
