package com.evnevik.driver.feature.settings.ui.screen

import com.evnevik.driver.feature.settings.ui.SettingsViewModel
import config.AppEnvironment
import environment.Environments

private class EnvironmentSelectedAction(
    private val current: AppEnvironment,
    private val viewModel: SettingsViewModel
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // The picker index is taken as a position in this same list, so the order of the list must
        // match the shown options.
        val kEnum = Environments.all
        // Only switch when a different environment than the current one was picked
        if (index != kEnum.indexOf(current)) {
            // An index outside the list throws here.
            viewModel.changeEnvironment(kEnum.get(index) as AppEnvironment)
        }
    }
}
