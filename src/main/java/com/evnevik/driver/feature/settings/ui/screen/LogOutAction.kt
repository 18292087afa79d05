/*
 * Turns a settings tap into a call to the view model's logOut, always passing false.
 */
package com.evnevik.driver.feature.settings.ui.screen

import com.evnevik.driver.feature.settings.ui.SettingsViewModel

private class LogOutAction(
    private val viewModel: SettingsViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.logOut(false)
    }
}
