/*
 * Writes the given string under ENVIRONMENT_KEY into the preferences being edited, replacing any
 * earlier value.
 */
package com.evnevik.driver.data.api.datastore

import androidx.datastore.preferences.core.MutablePreferences
import keys.ENVIRONMENT_KEY

internal fun MutablePreferences.setEnvironmentPreference(
    value: String,
) {
    this[ENVIRONMENT_KEY] = value
}
