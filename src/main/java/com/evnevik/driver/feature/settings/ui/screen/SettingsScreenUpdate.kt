/*
 * Captures every argument of one SettingsScreen call and repeats that call when invoked with a
 * Composer, so the whole screen can be composed again from the stored inputs.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

private class SettingsScreenUpdate(
    private val viewModel: SettingsViewModel,
    private val onConfirmProfile: (String, String) -> Unit,
    private val onAction1: Function0<Unit>,
    private val onAction2: Function0<Unit>,
    private val onAction3: Function0<Unit>,
    private val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed2: Int) {
        // The changed2 argument is not used; the flags passed on come only from the captured
        // changed value.
        SettingsScreen(
            viewModel,
            onConfirmProfile,
            onAction1,
            onAction2,
            onAction3,
            composer,
            updateChangedFlags(changed or 1)
        )
    }
}
