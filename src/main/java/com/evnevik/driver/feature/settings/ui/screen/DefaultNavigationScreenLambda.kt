/*
 * A (Composer, Int) function object that calls DefaultNavigationScreen again with the view model
 * and the action it captured.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.runtime.Composer
import com.evnevik.driver.feature.settings.ui.SettingsViewModel
import recompose.RecomposeFlags

// Re-runs DefaultNavigationScreen on recomposition.
internal class DefaultNavigationScreenLambda(
    private val viewModel: SettingsViewModel,
    private val action: () -> Unit,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is unused. The captured flags, with bit 1 set, are passed
        // through RecomposeFlags.updateChangedFlags.
        val flags = RecomposeFlags.updateChangedFlags(changedFlags or 1)
        DefaultNavigationScreen(viewModel, action, composer, flags)
    }
}
