/*
 * Forms the composable body placed inside the fade animation. It calls SettingsContent with the
 * view model, the callbacks and the current value of uiState, and skips when the composer allows
 * it.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import app.settings.SettingsUiState
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

private class SettingsScreenContentBody(
    private val viewModel: SettingsViewModel,
    private val onConfirmProfile: (String, String) -> Unit,
    private val onAction1: Function0<Unit>,
    private val onAction2: Function0<Unit>,
    private val onAction3: Function0<Unit>,
    private val uiState: State<SettingsUiState>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Because uiState.value is read here rather than when the lambda is built, each run of
        // this body sees the latest state.
        if (!((changed and 11) == 2 && composer.skipping)) {
            SettingsContent(
                viewModel,
                uiState.value,
                onConfirmProfile,
                onAction1,
                onAction2,
                onAction3,
                composer,
                72
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
