/*
 * A (Composer, Int) function object that calls AppSettingsScreen again with the view model and the
 * three actions captured when it was built.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.runtime.Composer
import com.evnevik.driver.feature.settings.ui.SettingsViewModel
import recompose.RecomposeFlags

// Re-runs AppSettingsScreen on recomposition.
internal class AppSettingsScreenLambda(
    private val viewModel: SettingsViewModel,
    private val firstAction: () -> Unit,
    private val secondAction: () -> Unit,
    private val thirdAction: () -> Unit,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed argument is ignored. Instead, the captured changedFlags with bit 1
        // set go through RecomposeFlags.updateChangedFlags.
        val flags = RecomposeFlags.updateChangedFlags(changedFlags or 1)
        AppSettingsScreen(viewModel, firstAction, secondAction, thirdAction, composer, flags)
    }
}
