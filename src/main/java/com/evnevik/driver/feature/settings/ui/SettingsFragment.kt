/*
 * Builds the settings tab as a ComposeView whose NavHost maps string routes to the settings
 * screens. Each screen gets the shared SettingsViewModel, or the ThemeManager in the case of the
 * theme screen, plus a callback that pops the back stack. Moving forward is done by the lambdas
 * handed to the screens. The personal details route carries the driver's email and phone number in
 * its path as URI-encoded JSON.
 */
package com.evnevik.driver.feature.settings.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.settings.ParcelableNavType
import com.evnevik.driver.EvneVikApp
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme
import com.evnevik.driver.data.utils.theme.ThemeManager
import com.evnevik.driver.feature.settings.ui.model.DriverInfo
import com.evnevik.driver.feature.settings.ui.screen.AppSettingsScreen
import com.evnevik.driver.feature.settings.ui.screen.DefaultNavigationScreen
import com.evnevik.driver.feature.settings.ui.screen.NavigationScreen
import com.evnevik.driver.feature.settings.ui.screen.PersonalDetailsScreen
import com.evnevik.driver.feature.settings.ui.screen.QuickAccessScreen
import com.evnevik.driver.feature.settings.ui.screen.SettingsScreen
import com.evnevik.driver.feature.settings.ui.screen.SupportScreen
import com.evnevik.driver.feature.settings.ui.screen.ThemeScreen
import com.google.gson.Gson
import di.AppComponent
import di.ViewModelFactory

/**
 * The settings tab: a Compose NavHost over the settings screens, all sharing the activity's
 * SettingsViewModel (as DefaultNavigationFragment and AllowOnTopFragment do).
 */
class SettingsFragment : Fragment() {
    /**
     * Scoped to the activity and created by ViewModelFactory, so every screen in this NavHost
     * works on one instance.
     */
    private val settingsViewModel: SettingsViewModel by activityViewModels { ViewModelFactory(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Requires the application to be an EvneVikApp; the casts here and on the next line throw
        // otherwise.
        val app = requireContext().applicationContext as EvneVikApp
        // Read once each time the view is created, outside composition.
        val themeManager = (app.getComponent() as AppComponent).themeProvider.get() as ThemeManager
        return ComposeView(requireContext()).apply {
            setContent {
                EvneVikTheme {
                    // Remembered across recompositions, so the settings back stack is not reset
                    // each time the content redraws.
                    val navController = rememberNavController()
                    // Every screen's up action; it pops the current screen off the back stack.
                    val up: () -> Unit = { navController.popBackStack() }
                    NavHost(navController = navController, startDestination = SETTINGS) {
                        composable(SETTINGS) {
                            SettingsScreen(
                                viewModel = settingsViewModel,
                                onPersonalDetailsClick = { profile, _ ->
                                    val info = DriverInfo(profile.email ?: "", profile.mobileNumber ?: "")
                                    navController.navigate("$PERSONAL_DETAILS/${Uri.encode(Gson().toJson(info))}")
                                },
                                onNavigationClick = { navController.navigate(NAVIGATION) },
                                onAppSettingsClick = { navController.navigate(APP_SETTINGS) },
                                onSupportClick = { navController.navigate(SUPPORT) },
                            )
                        }
                        // The {driverInfo} placeholder has to match both the navArgument name and
                        // the segment appended in the click handler above.
                        composable(
                            "$PERSONAL_DETAILS/{driverInfo}",
                            arguments = listOf(navArgument("driverInfo") { type = ParcelableNavType(0, false) }),
                        ) {
                            PersonalDetailsScreen(navController, up)
                        }
                        composable(NAVIGATION) {
                            // The trailing lambda opens the default navigation screen.
                            NavigationScreen(settingsViewModel, up) { navController.navigate(DEFAULT_NAVIGATION) }
                        }
                        composable(DEFAULT_NAVIGATION) { DefaultNavigationScreen(settingsViewModel, up) }
                        composable(APP_SETTINGS) {
                            AppSettingsScreen(
                                viewModel = settingsViewModel,
                                onNavigateUpClick = up,
                                onQuickAccessWidgetClick = { navController.navigate(QUICK_ACCESS) },
                                onThemeClick = { navController.navigate(THEME) },
                            )
                        }
                        composable(QUICK_ACCESS) { QuickAccessScreen(settingsViewModel, up) }
                        // The theme screen works on ThemeManager directly, not through the view
                        // model.
                        composable(THEME) { ThemeScreen(themeManager, up) }
                        composable(SUPPORT) { SupportScreen(settingsViewModel, up) }
                    }
                }
            }
        }
    }

    /**
     * Route names must stay distinct. PERSONAL_DETAILS is only the prefix of its route, with the
     * argument appended.
     */
    companion object {
        const val SETTINGS = "settings"
        const val PERSONAL_DETAILS = "personal_details"
        const val NAVIGATION = "navigation"
        const val DEFAULT_NAVIGATION = "default_navigation"
        const val APP_SETTINGS = "app_settings"
        const val QUICK_ACCESS = "quick_access"
        const val THEME = "theme"
        const val SUPPORT = "support"
    }
}
