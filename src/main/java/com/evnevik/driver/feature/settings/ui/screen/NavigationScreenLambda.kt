/*
 * A (Composer, Int) function object that calls NavigationScreen again with the view model and the
 * two actions captured at construction.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.runtime.Composer
import com.evnevik.driver.feature.settings.ui.SettingsViewModel
import recompose.RecomposeFlags

// Re-runs NavigationScreen on recomposition.
internal class NavigationScreenLambda(
    private val viewModel: SettingsViewModel,
    private val firstAction: () -> Unit,
    private val secondAction: () -> Unit,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument is ignored. changedFlags or 1 goes through
        // RecomposeFlags.updateChangedFlags, so captured flags of 4 become 5 before that call.
        val flags = RecomposeFlags.updateChangedFlags(changedFlags or 1)
        NavigationScreen(viewModel, firstAction, secondAction, composer, flags)
    }
}
