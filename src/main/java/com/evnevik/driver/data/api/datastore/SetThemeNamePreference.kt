/*
 * Stores the theme name under THEME_NAME_KEY, overwriting any earlier value in these preferences.
 */
package com.evnevik.driver.data.api.datastore

import androidx.datastore.preferences.core.MutablePreferences
import keys.THEME_NAME_KEY

internal fun MutablePreferences.setThemeNamePreference(
    value: String,
) {
    this[THEME_NAME_KEY] = value
}
