/*
 * Defines the events the settings screens send, as a sealed root with one sealed group per
 * concern. A when over a single group is therefore checked for exhaustiveness. Most events carry
 * the Context their handler needs in order to act, and two enums select which navigation or widget
 * preference a toggle changes.
 */
package com.evnevik.driver.feature.settings.ui.screen

import android.content.Context
import config.AppEnvironment

/** What the settings screens hand to SettingsViewModel.onEvent. */
sealed interface SettingsScreenEvent

sealed interface SettingsEvent : SettingsScreenEvent {
    /** The environment picker's choice: [index] into the picker's list (AppEnvironment order). */
    data class ChangeEnvironment(val current: AppEnvironment, val index: Int) : SettingsEvent
    /**
     * An object, so every Logout is the same value.
     */
    data object Logout : SettingsEvent
}

sealed interface QuickSettingsEvent : SettingsScreenEvent {
    data class IsAutoAcceptEnabledToggle(val enabled: Boolean, val context: Context) : QuickSettingsEvent
    data class StartFleetManager(val context: Context) : QuickSettingsEvent
    data class StartContactUs(val context: Context) : QuickSettingsEvent
}

enum class NavigationSetting { AUTO_NAVIGATION, REAL_TIME_TRAFFIC }

sealed interface NavigationPreferencesEvent : SettingsScreenEvent {
    data class NavigationPreferencesChanged(val enabled: Boolean, val type: NavigationSetting, val context: Context) : NavigationPreferencesEvent
}

enum class WidgetSetting { QUICK_ACCESS, MAIN_WIDGET }

sealed interface WidgetPreferencesEvent : SettingsScreenEvent {
    data class WidgetStateChanged(val enabled: Boolean, val type: WidgetSetting, val context: Context) : WidgetPreferencesEvent
}
