/*
 * A Compose screen for choosing the Auto, Light or Dark theme. The initial choice comes once from
 * the ThemeManager. On each composition the night mode for the selected theme is applied, taken
 * from the themeNightModes table through the API-specific route. Each radio row updates the
 * remembered state and persists the choice with setTheme. The resulting recomposition reapplies
 * the matching night mode.
 */
package com.evnevik.driver.feature.settings.ui.screen

import android.app.UiModeManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikTopAppBar as AppTopBar
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.ListActionButton as listActionButton
import com.evnevik.driver.data.model.Theme
import com.evnevik.driver.data.utils.theme.ThemeManager
import com.evnevik.driver.feature.settings.R

@Composable
fun ThemeScreen(themeManager: ThemeManager, onNavigateUpClick: () -> Unit) {
    // The remembered state is read from themeManager only on first composition. Later changes come
    // only from the rows below.
    var selectedTheme by remember { mutableStateOf(themeManager.theme) }
    val context = LocalContext.current

    // VERSION_CODES.S is API 31, the level where UiModeManager.setApplicationNightMode becomes
    // available. Older devices use AppCompatDelegate instead.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        val uiModeManager = ContextCompat.getSystemService(context, UiModeManager::class.java)
        // The lookup uses each pair's first value; for Dark that is MODE_NIGHT_YES. Nothing is
        // applied if the theme has no map entry or the system service is null. Map keys are
        // separate instances, so a match relies on Theme's equality.
        themeNightModes[selectedTheme]?.let { uiModeManager?.setApplicationNightMode(it.first) }
    } else {
        // On the older path the pair's second value is used; for Auto that is
        // MODE_NIGHT_FOLLOW_SYSTEM.
        themeNightModes[selectedTheme]?.let { AppCompatDelegate.setDefaultNightMode(it.second) }
    }

    Column {
        AppTopBar(
            title = stringResource(R.string.settings_theme),
            onNavigateUpClick = onNavigateUpClick
        )

        listActionButton(
            title = stringResource(R.string.switch_system_theme),
            showRadioButton = true,
            selected = selectedTheme == Theme.Auto()
        ) {
            // Changing the state triggers a recomposition that applies the new night mode, while
            // setTheme stores the choice for later visits.
            selectedTheme = Theme.Auto()
            themeManager.setTheme(Theme.Auto())
        }
        listActionButton(
            title = stringResource(R.string.switch_light_theme),
            showRadioButton = true,
            selected = selectedTheme == Theme.Light()
        ) {
            selectedTheme = Theme.Light()
            themeManager.setTheme(Theme.Light())
        }
        listActionButton(
            title = stringResource(R.string.switch_dark_theme),
            showRadioButton = true,
            selected = selectedTheme == Theme.Dark()
        ) {
            selectedTheme = Theme.Dark()
            themeManager.setTheme(Theme.Dark())
        }
    }
}


// first: UiModeManager night mode (API 31+), second: AppCompatDelegate night mode (older APIs)
private val themeNightModes = mapOf(
    Theme.Auto() to Pair(
        UiModeManager.MODE_NIGHT_AUTO,
        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    ),
    Theme.Light() to Pair(
        UiModeManager.MODE_NIGHT_NO,
        AppCompatDelegate.MODE_NIGHT_NO
    ),
    Theme.Dark() to Pair(
        UiModeManager.MODE_NIGHT_YES,
        AppCompatDelegate.MODE_NIGHT_YES
    )
)
