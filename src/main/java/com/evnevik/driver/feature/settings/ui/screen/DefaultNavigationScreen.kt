/*
 * A Compose screen for choosing Google Maps or Waze as the default navigation app. The current
 * choice is read once from the "default_navigation" preference into remembered state. Each radio
 * row updates that state and writes the matching preference string. On every composition an
 * analytics event is logged for whichever app is then selected.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikTopAppBar as AppTopBar
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.ListActionButton as listActionButton
import com.evnevik.driver.data.model.DefaultNavigation
import com.evnevik.driver.feature.settings.R
import com.evnevik.driver.feature.settings.ui.SettingsViewModel
import search.AnalyticsTracker

@Composable
fun DefaultNavigationScreen(
    viewModel: SettingsViewModel,
    onNavigateUpClick: () -> Unit
) {
    // The remember block runs only on first composition, so the preference is read once. After
    // that, the state changes only through the row clicks below.
    var selectedNavigation by remember {
        val app = viewModel.preferences.getString("default_navigation", "gmaps_navigation")
        // A missing key yields "gmaps_navigation", and any unrecognised stored string also maps to
        // Google Maps. So Google Maps is the fallback either way.
        val default = when (app) {
            "gmaps_navigation" -> DefaultNavigation.GoogleMaps()
            "waze_navigation" -> DefaultNavigation.Waze()
            else -> DefaultNavigation.GoogleMaps()
        }
        mutableStateOf(default)
    }

    val context = LocalContext.current

    // This sits in the composable body, so it runs on every recomposition. A click that changes
    // the state therefore logs the new choice. An unrelated recomposition logs the same choice
    // again.
    when (selectedNavigation) {
        is DefaultNavigation.GoogleMaps -> {
            AnalyticsTracker.logEvent(context, "settings_navigation_default_google_maps", null)
        }
        is DefaultNavigation.Waze -> {
            AnalyticsTracker.logEvent(context, "settings_navigation_default_waze", null)
        }
    }


    Column {
        AppTopBar(
            title = stringResource(R.string.settings_default_navigation),
            onNavigateUpClick = onNavigateUpClick
        )

        listActionButton(
            title = stringResource(id = R.string.settings_navigation_google_maps),
            showDivider = true,
            showRadioButton = true,
            selected = selectedNavigation == DefaultNavigation.GoogleMaps(),
            onClick = {
                selectedNavigation = DefaultNavigation.GoogleMaps()
                viewModel.preferences.setString("default_navigation", "gmaps_navigation")
            }
        )

        listActionButton(
            title = stringResource(id = R.string.settings_navigation_waze),
            showDivider = true,
            showRadioButton = true,
            selected = selectedNavigation == DefaultNavigation.Waze(),
            onClick = {
                selectedNavigation = DefaultNavigation.Waze()
                viewModel.preferences.setString("default_navigation", "waze_navigation")
            }
        )
    }
}
