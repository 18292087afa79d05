/*
 * Hosts the driver's ride history as a Compose screen inside a Fragment, with a three-route
 * navigation graph: a pager list of rides, a completed-ride details screen and a cancelled-ride
 * details screen. Tapping a ride serialises its booking to JSON, embeds it in the route and
 * navigates to the matching details route. Each navigation is also reported to the activity-scoped
 * view model, and the view model supplies the theme and role preferences used by the details
 * screens.
 */
package com.evnevik.driver.feature.trips.ui

import search.AnalyticsTracker.logEvent as trackScreen
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.material3.Surface
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme as AppTheme
import com.evnevik.driver.core.ext.showMessage
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.trips.ui.screen.CancelledRideScreen
import com.evnevik.driver.feature.trips.ui.screen.CompletedRideScreen
import com.evnevik.driver.feature.trips.ui.screen.RidesPagerScreen
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import destinations.CancelledRideDetailsDestination
import destinations.CompletedRideDetailsDestination
import destinations.RidesListDestination
import app.settings.ParcelableNavType
import rides.RideType

@AndroidEntryPoint
class RidesFragment : Fragment() {
    /**
     * Scoped to the host activity, so this fragment shares one view model instance with other
     * fragments of the same activity, and that instance outlives recreation of this fragment's
     * view.
     */
    private val viewModelLazy by activityViewModels<RidesViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The fragment's whole UI is this ComposeView, so nothing is inflated from XML and the
        // inflater and container go unused.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // The nav controller lives in this composition, so the back stack of the three
                    // routes below is local to this view and starts again at the list whenever the
                    // view is recreated.
                    val navController = rememberNavController()
                    val context = LocalContext.current
                    Surface(
                        color = colorResource(id = 2131035358)
                    ) {
                        // Forward navigation slides screens out to the left and back navigation
                        // slides them in from the right, both over 300 ms.
                        NavHost(
                            navController = navController,
                            startDestination = "rides_list_screen",
                            enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, animationSpec = tween(300)) },
                            exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, animationSpec = tween(300)) },
                            popEnterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, animationSpec = tween(300)) },
                            popExitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, animationSpec = tween(300)) },
                        ) {
                            composable("rides_list_screen") {
                                // Picks the details destination from the list's ride type; the
                                // when covers RideType.Trips and RideType.Cancelled.
                                RidesPagerScreen(
                                    viewModel = viewModelLazy,
                                    onRideClick = { booking, screenType ->
                                        val destination = when (screenType) {
                                            is RideType.Trips -> CompletedRideDetailsDestination
                                            is RideType.Cancelled -> CancelledRideDetailsDestination
                                        }
                                        // The booking is handed to the details screen as URL-encoded JSON.
                                        val bookingJson = Uri.encode(Gson().toJson(booking))
                                        navController.navigate("${destination.route}/$bookingJson")

                                        viewModelLazy.navigateTo(destination)
                                    },
                                    onShowError = { showMessage(R.string.coming_soon) }
                                )
                            }

                            // The "booking" argument is parsed from the encoded JSON in the route
                            // by the given nav type.
                            composable(
                                route = "completed_ride_details_screen/{booking}",
                                arguments = listOf(navArgument("booking") {
                                    type = ParcelableNavType(1, false)
                                })
                            ) {
                                // Price breakdown is shown when the stored driver_role is absent
                                // or is any value other than "DRIVER". The remote-config flag is
                                // read fresh on each composition of this route.
                                CompletedRideScreen(
                                    navController = navController,
                                    isDarkTheme = viewModelLazy.themeManager.isDarkTheme(context),
                                    isPortrait = FirebaseRemoteConfig.getInstance().getBoolean("show_ride_details_booking_id"),
                                    showPriceBreakdown = viewModelLazy.preferences.getString("driver_role", "") != "DRIVER",
                                    onNavigateUp = {
                                        navController.popBackStack()
                                        viewModelLazy.navigateTo(RidesListDestination)
                                    }
                                )
                            }

                            composable(
                                route = "cancelled_ride_details_screen/{booking}",
                                arguments = listOf(navArgument("booking") {
                                    type = ParcelableNavType(1, false)
                                })
                            ) {
                                // Same wiring as the completed-ride route, but without the theme
                                // and role inputs.
                                CancelledRideScreen(
                                    navController = navController,
                                    isPortrait = FirebaseRemoteConfig.getInstance().getBoolean("show_ride_details_booking_id"),
                                    onNavigateUp = {
                                        navController.popBackStack()
                                        viewModelLazy.navigateTo(RidesListDestination)
                                    }
                                )
                            }
                        }
                    }

                }
            }
        }.also {
            // Runs in also, so the screen event is logged each time a view is created, including
            // when the fragment returns from the back stack, and not once per fragment instance.
            trackScreen(requireContext(), "main_rides", null)
        }
    }
}
