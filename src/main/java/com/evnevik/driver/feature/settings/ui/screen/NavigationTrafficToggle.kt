/*
 * The click handler for the real-time traffic switch. It follows the same flip, store and log
 * sequence as the other toggles: the negated captured value goes to onToggle, then to
 * pref_real_time_traffic_enabled, then selects one of two traffic analytics events.
 */
package com.evnevik.driver.feature.settings.ui.screen

import analytics.AnalyticsTracker
import android.content.Context
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

// Flips the real-time traffic setting, stores it and logs the change.
internal class NavigationTrafficToggle(
    private val onToggle: (Boolean) -> Unit,
    private val enabled: Boolean,
    private val viewModel: SettingsViewModel,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        // For example, an instance constructed with enabled false stores true and logs the on
        // event on every call.
        val enable = !enabled
        onToggle(enable)
        viewModel.preferences.putBoolean("pref_real_time_traffic_enabled", enable)
        if (enable) {
            AnalyticsTracker.logEvent(context, "settings_navigation_traffic_on", null)
        } else {
            AnalyticsTracker.logEvent(context, "settings_navigation_traffic_off", null)
        }
    }
}
