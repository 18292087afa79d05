/*
 * Tracks the selected theme. It starts with a blocking read of the stored name, then follows the
 * datastore flow in the given scope. setTheme changes memory at once and saves asynchronously, and
 * isDarkTheme resolves Auto from the context's night-mode bits.
 */
package com.evnevik.driver.data.utils.theme

import android.content.Context
import android.content.res.Configuration
import com.evnevik.driver.data.api.datastore.DataStoreManager
import com.evnevik.driver.data.model.Theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ThemeManager(
    private val scope: CoroutineScope,
    private val dataStoreManager: DataStoreManager
) {
    /**
     * An unknown or missing name falls back to Auto, the same mapping the collector uses.
     */
    var theme: Theme =
        when (dataStoreManager.getThemeNameBlocking()) {
            "theme_light" -> Theme.Light()
            "theme_dark" -> Theme.Dark()
            "theme_auto" -> Theme.Auto()
            else -> Theme.Auto()
        }
        private set

    init {
        scope.launch {
            // Keeps the current theme in sync with the stored preference
            dataStoreManager.themeStore.collect { themeName ->
                theme = when (themeName) {
                    "theme_light" -> Theme.Light()
                    "theme_dark" -> Theme.Dark()
                    "theme_auto" -> Theme.Auto()
                    else -> Theme.Auto()
                }
            }
        }
    }

    fun isDarkTheme(context: Context): Boolean {
        // For Auto, a night mask equal to UI_MODE_NIGHT_YES gives true, while NIGHT_NO or
        // undefined gives false.
        return when (theme) {
            is Theme.Dark -> true
            is Theme.Light -> false
            is Theme.Auto -> context.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK)
                .let { it == Configuration.UI_MODE_NIGHT_YES }
        }
    }

    fun setTheme(theme: Theme) {
        this.theme = theme
        // The save runs after the in-memory theme has changed, so callers see the new theme before
        // it is stored.
        scope.launch {
            dataStoreManager.setThemeName(theme.prefName)
        }
    }
}
