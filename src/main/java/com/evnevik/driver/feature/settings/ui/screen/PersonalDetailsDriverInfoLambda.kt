/*
 * A (Composer, Int) function object that calls PersonalDetailsScreen with its captured
 * navController and action. Its body matches PersonalDetailsScreenLambda.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.runtime.Composer
import androidx.navigation.d_2
import recompose.RecomposeFlags

// Re-runs PersonalDetailsScreen on recomposition.
internal class PersonalDetailsDriverInfoLambda(
    private val navController: d_2,
    private val action: () -> Unit,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The captured changedFlags, with bit 1 forced on, take the place of the ignored changed
        // argument.
        val flags = RecomposeFlags.updateChangedFlags(changedFlags or 1)
        PersonalDetailsScreen(navController, action, composer, flags)
    }
}
