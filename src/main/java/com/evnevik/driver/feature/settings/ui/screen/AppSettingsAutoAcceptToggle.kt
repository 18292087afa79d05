/*
 * A function object used as a click handler. Each call negates the enabled value captured at
 * construction, passes the result to onToggle, writes it under pref_auto_accept_enabled and logs
 * an on or off analytics event.
 */
package com.evnevik.driver.feature.settings.ui.screen

import analytics.AnalyticsTracker
import android.content.Context
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

// Flips the auto-accept setting, stores it and logs the change.
internal class AppSettingsAutoAcceptToggle(
    private val onToggle: (Boolean) -> Unit,
    private val enabled: Boolean,
    private val viewModel: SettingsViewModel,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        // enabled is fixed at construction, so calling one instance twice writes the same value
        // twice.
        val enable = !enabled
        onToggle(enable)
        viewModel.preferences.putBoolean("pref_auto_accept_enabled", enable)
        if (enable) {
            AnalyticsTracker.logEvent(context, "settings_app_auto_accept_on", null)
        } else {
            AnalyticsTracker.logEvent(context, "settings_app_auto_accept_off", null)
        }
    }
}
