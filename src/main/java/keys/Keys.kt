/*
 * DataStore string preference keys for the selected environment and the theme name.
 */
package keys

import androidx.datastore.preferences.core.stringPreferencesKey

val ENVIRONMENT_KEY = stringPreferencesKey("environment")
val THEME_NAME_KEY = stringPreferencesKey("theme_name")
