/*
 * A (Composer, Int) function object that calls PersonalDetailsScreen again with the navController
 * and action it captured.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.runtime.Composer
import androidx.navigation.d_2
import recompose.RecomposeFlags

// Re-runs PersonalDetailsScreen on recomposition.
internal class PersonalDetailsScreenLambda(
    private val navController: d_2,
    private val action: () -> Unit,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // Bit 1 is set on the captured flags before they go to RecomposeFlags.updateChangedFlags.
        // The changed parameter plays no part.
        val flags = RecomposeFlags.updateChangedFlags(changedFlags or 1)
        PersonalDetailsScreen(navController, action, composer, flags)
    }
}
