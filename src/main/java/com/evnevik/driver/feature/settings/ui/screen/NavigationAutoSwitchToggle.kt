/*
 * The click handler for the auto-navigation switch. It negates the captured enabled value, passes
 * it to onToggle, stores it under pref_auto_navigation_enabled and logs
 * settings_navigation_auto_on or settings_navigation_auto_off to match the new value.
 */
package com.evnevik.driver.feature.settings.ui.screen

import analytics.AnalyticsTracker
import android.content.Context
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

// Flips the auto-navigation setting, stores it and logs the change.
internal class NavigationAutoSwitchToggle(
    private val onToggle: (Boolean) -> Unit,
    private val enabled: Boolean,
    private val viewModel: SettingsViewModel,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        // onToggle runs before the preference write, so the UI updates even if storing the value
        // later throws.
        val enable = !enabled
        onToggle(enable)
        viewModel.preferences.putBoolean("pref_auto_navigation_enabled", enable)
        if (enable) {
            AnalyticsTracker.logEvent(context, "settings_navigation_auto_on", null)
        } else {
            AnalyticsTracker.logEvent(context, "settings_navigation_auto_off", null)
        }
    }
}
