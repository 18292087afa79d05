/*
 * Maps each element of a preferences or string flow to one setting, choosing the mapping by kind
 * for every emitted value.
 */
package coroutines

import androidx.datastore.preferences.core.Preferences
import keys.ENVIRONMENT_KEY
import keys.THEME_NAME_KEY
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import utils.AppUtils

/**
 * A value read from the preferences store, chosen by [kind]: 3 the environment name, 4 the theme
 * name, 5 the environment (from a flow of kind 3).
 */
class DataStoreFlow(source: Flow<*>, kind: Int) : Flow<Any> by source.map({ value ->
    when (kind) {
        // A missing key falls back to "prod" or "theme_auto". An unknown kind throws
        // AssertionError only when a value is collected, not at construction.
        3 -> (value as Preferences)[ENVIRONMENT_KEY] ?: "prod"
        4 -> (value as Preferences)[THEME_NAME_KEY] ?: "theme_auto"
        5 -> AppUtils.parseEnvironment(value as String)
        else -> throw AssertionError(kind)
    }
})
