/*
 * Each call negates the captured widgetEnabled, passes it to onWidgetChange and writes it under
 * pref_widget_enabled.
 */
package com.evnevik.driver.feature.settings.ui.screen

import analytics.AnalyticsTracker
import android.content.Context
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

// Flips the widget setting and keeps quick access enabled.
internal class QuickAccessWidgetToggle(
    private val onWidgetChange: (Boolean) -> Unit,
    private val widgetEnabled: Boolean,
    private val viewModel: SettingsViewModel,
    private val enableQuickAccess: Boolean,
    private val onQuickAccessChange: (Boolean) -> Unit,
    private val onFlagChange: (Boolean) -> Unit,
    private val skipAnalytics: Boolean,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        val enable = !widgetEnabled
        onWidgetChange(enable)
        viewModel.preferences.putBoolean("pref_widget_enabled", enable)
        // The quick access callback fires only when enableQuickAccess is set, but the next line
        // stores pref_quick_access_enabled as true on every call.
        if (enableQuickAccess) {
            onQuickAccessChange(true)
        }
        viewModel.preferences.putBoolean("pref_quick_access_enabled", true)
        onFlagChange(false)
        // settings_app_widget_enabled is logged whenever skipAnalytics is false, whether the
        // widget was just turned on or off.
        if (!skipAnalytics) {
            AnalyticsTracker.logEvent(context, "settings_app_widget_enabled", null)
        }
    }
}
