/*
 * A (Composer, Int) function object that calls QuickAccessScreen again with the captured view
 * model and action.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.runtime.Composer
import com.evnevik.driver.feature.settings.ui.SettingsViewModel
import recompose.RecomposeFlags

// Re-runs QuickAccessScreen on recomposition.
internal class QuickAccessScreenLambda(
    private val viewModel: SettingsViewModel,
    private val action: () -> Unit,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // If changedFlags is 0, the value passed to RecomposeFlags.updateChangedFlags is 1. The
        // changed argument is never read.
        val flags = RecomposeFlags.updateChangedFlags(changedFlags or 1)
        QuickAccessScreen(viewModel, action, composer, flags)
    }
}
