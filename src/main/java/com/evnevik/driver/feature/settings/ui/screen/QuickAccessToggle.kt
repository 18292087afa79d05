/*
 * The click handler for the quick access switch. Its callbacks and preference writes run in a
 * fixed order.
 */
package com.evnevik.driver.feature.settings.ui.screen

import analytics.AnalyticsTracker
import android.content.Context
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

// Flips quick access; turning it off also turns the widget off.
internal class QuickAccessToggle(
    private val onQuickAccessChange: (Boolean) -> Unit,
    private val quickAccessEnabled: Boolean,
    private val viewModel: SettingsViewModel,
    private val onWidgetChange: (Boolean) -> Unit,
    private val onFlagChange: (Boolean) -> Unit,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        val enable = !quickAccessEnabled
        onQuickAccessChange(enable)
        viewModel.preferences.putBoolean("pref_quick_access_enabled", enable)
        // This tests the old value: true here means quick access is being turned off, so both the
        // widget callback and pref_widget_enabled receive false.
        if (quickAccessEnabled) {
            onWidgetChange(false)
            viewModel.preferences.putBoolean("pref_widget_enabled", false)
        }
        // onFlagChange(false) runs on every call, in both directions.
        onFlagChange(false)
        // Only enabling is logged. Turning quick access off sends no event.
        if (enable) {
            AnalyticsTracker.logEvent(context, "settings_app_quick_access_enabled", null)
        }
    }
}
