/*
 * Hides the dialog, runs the supplied action, then records a settings_support analytics event with
 * the stored context.
 */
package com.evnevik.driver.feature.settings.ui.screen

import analytics.AnalyticsTracker
import android.content.Context
import androidx.compose.runtime.MutableState

private class OpenSupportAction(
    private val action: Function0<Unit>,
    private val context: Context,
    private val dialogVisible: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        dialogVisible.value = false
        action()
        // This runs after action() returns, so no event is recorded if the action throws.
        AnalyticsTracker.logEvent(context, "settings_support", null)
    }
}
