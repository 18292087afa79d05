/*
 * Holds every argument of one SettingsContent call. When invoked with a Composer, it repeats that
 * call with those arguments, so the content can be composed again without its caller.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.settings.SettingsUiState
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

private class SettingsContentUpdate(
    private val viewModel: SettingsViewModel,
    private val uiState: SettingsUiState,
    private val onConfirmProfile: (String, String) -> Unit,
    private val onAction1: Function0<Unit>,
    private val onAction2: Function0<Unit>,
    private val onAction3: Function0<Unit>,
    private val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed2: Int) {
        // The incoming changed2 is ignored; the flags come from the captured changed value,
        // combined with 1 and passed through updateChangedFlags.
        SettingsContent(
            viewModel,
            uiState,
            onConfirmProfile,
            onAction1,
            onAction2,
            onAction3,
            composer,
            updateChangedFlags(changed or 1)
        )
    }
}
