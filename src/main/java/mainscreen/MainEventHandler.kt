/*
 * Handles values delivered through SuspendConsumer.invoke for the main activity, with kind, fixed
 * at construction, deciding how the untyped event is read: 0 as MainState, 1 as MainEvent, any
 * other value as BookingState. Main state starts, binds or stops the online driver service.
 * Navigation events switch bottom navigation items on or off. Booking state moves between booking,
 * scatter and waiting screens and tells the bound service when it is idle. Everything runs with
 * the activity as receiver, sharing its view models, navController, binding and service reference.
 */
package mainscreen

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import com.evnevik.driver.R
import com.evnevik.driver.app.BaseApplication
import com.evnevik.driver.data.model.event.scatter.ScatterStatus
import com.evnevik.driver.feature.main.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.core.content.ContextCompat
import coroutines.SuspendConsumer
import helpers.AppHelper
import mainstate.MainEvent
import mainstate.MainState
import mainstate.NavigationEnabledEvent
import androidx.navigation.ActionOnlyNavDirections
import search.AnalyticsTracker
import services.OnlineServiceState
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import ui.booking.BookingUiState as BookingState

class MainEventHandler(
    val activity: MainActivity,
    val kind: Int
) : SuspendConsumer {

    /**
     * The event must match kind: each branch casts it with as, so null or a value of another type
     * makes the cast throw.
     */
    override suspend fun invoke(event: Any?) {
        with(activity) {
            when (kind) {
                0 -> {
                    val state = event as MainState
                    // Without a profile the analytics user id is cleared.
                    val userId = state.driverProfile?.id?.toString()
                    FirebaseAnalytics.getInstance(this@MainEventHandler.activity).setUserId(userId)

                    // A null isOnline leaves the service alone. True starts and binds it only
                    // while OnlineServiceState.isStarted is false, and false always takes the stop
                    // path.
                    state.isOnline?.let {
                        if (it && !OnlineServiceState.isStarted) {
                            // Starting is gated by AppHelper.shouldStartService, but the bind
                            // below happens anyway with flags 0. Without BIND_AUTO_CREATE the bind
                            // does not create the service, so it connects only to an instance that
                            // already exists.
                            if (AppHelper.shouldStartService(this@MainEventHandler.activity)) {
                                val intent = AppHelper.createIntent(
                                    this@MainEventHandler.activity,
                                    DriverOnlineService::class.java
                                )
                                // From API 26 a background app may not start a service with
                                // startService. ContextCompat.startForegroundService is used there
                                // instead, and the service must then call startForeground
                                // promptly.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    ContextCompat.startForegroundService(
                                        this@MainEventHandler.activity,
                                        intent
                                    )
                                } else {
                                    startService(intent)
                                }
                            }
                            // Bind to DriverOnlineService
                            bindService(
                                Intent(this, DriverOnlineService::class.java),
                                serviceConnection,
                                0
                            )
                        } else if (!it) {
                            /* shift end */
                            OnlineServiceState.isStarted = false // stopped on purpose: no restart
                            stopService(
                                AppHelper.createIntent(
                                    this@MainEventHandler.activity,
                                    DriverOnlineService::class.java
                                )
                            )
                            /* shift end */
                            AnalyticsTracker.logEvent(
                                this@MainEventHandler.activity,
                                "shift_end", null
                            )

                            // Logout is skipped when already logged out or while the ratings
                            // screen is current. A null navController or destination counts as not
                            // ratings, so logout then proceeds.
                            if (!mainViewModel.isLoggedOut() && navController?.currentDestination?.id != R.id.ratingsFragment) {
                                (mainViewModel.application as BaseApplication).logOut(false)
                            }

                            (mainViewModel.app as BaseApplication).initRemoteConfig(_onActivateConfigs)
                        }
                    }

                    // The error resource is shown as a long toast and then reported to
                    // mainViewModel through messageDisplayed.
                    state.errorRes?.let {
                        Toast.makeText(
                            this@MainEventHandler.activity, it, Toast.LENGTH_LONG
                        ).show()
                        mainViewModel.messageDisplayed()
                    }
                }

                1 -> {
                    val navigationEvent = event as MainEvent
                    if (navigationEvent is NavigationEnabledEvent) {
                        val enabled = navigationEvent.enabled
                        val menu = (binding.bottomNavigation as BottomNavigationView).menu
                        // Every item gets the same flag, so enabled false disables the whole bar;
                        // an empty menu changes nothing.
                        for (index in 0 until menu.size()) {
                            menu.getItem(index).isEnabled = enabled
                        }
                    }
                }

                else -> {
                    val state = event as BookingState

                    state.error?.let {
                        Toast.makeText(
                            this, it, Toast.LENGTH_LONG
                        ).show()
                    }

                    // Branches are checked in order: the activity's shiftEnded flag wins over
                    // bookings, bookings win over scatter, and idle is the fallback.
                    if (shiftEnded) {
                        bookingViewModel.onShiftEnded()
                        // The help screen is opened unless the call-passenger screen is current; a
                        // null navController skips navigation entirely.
                        if (navController?.currentDestination?.id != R.id.showCallPassengerFragment) {
                            navController?.navigate(
                                R.id.action_global_to_help_about_app,
                                Bundle(),
                                null
                            )
                        }
                    } else if (state.hasBooking()) {
                        // When hasBooking() is true but firstBooking() returns null, index 1 of
                        // bookings is tried. With a null or one-element list, getOrNull yields
                        // null and the service is told it is idle.
                        val booking = state.firstBooking()
                        if (booking != null) {
                            handleBooking(booking)
                        } else {
                            val nextBooking = state.bookings?.getOrNull(1)
                            if (nextBooking != null) {
                                handleBooking(nextBooking)
                            } else {
                                driverOnlineService?.onIdle()
                            }
                        }
                    } else if (state.hasScatter()) {
                        state.scatter?.let { scatter ->
                            when (scatter.status) {
                                ScatterStatus.PENDING -> {
                                    // PENDING and ACCEPTED both move to the waiting fragment first
                                    // when not on a top-level destination, then pass a raw action
                                    // id to navigateSafely. Only that id differs between them.
                                    if (!isOnTopLevelDestination()) {
                                        navController?.navigate(
                                            R.id.action_global_to_waiting_fragment,
                                            Bundle(),
                                            null
                                        )
                                    }
                                    navigateSafely(ActionOnlyNavDirections(2131296324))
                                }

                                ScatterStatus.REJECTED, ScatterStatus.COMPLETED, ScatterStatus.IGNORED -> {
                                    navController?.run {
                                        // With inclusive false the start destination stays and
                                        // everything above it is popped, returning to the graph's
                                        // start screen.
                                        popBackStack(graph.startDestinationId, false)
                                    }
                                }

                                ScatterStatus.ACCEPTED -> {
                                    if (!isOnTopLevelDestination()) {
                                        navController?.navigate(
                                            R.id.action_global_to_waiting_fragment,
                                            Bundle(),
                                            null
                                        )
                                    }
                                    navigateSafely(ActionOnlyNavDirections(2131296352))
                                }

                                else -> {
                                }
                            }
                        }
                    } else {
                        // no booking or scatter present
                        if (isOnTopLevelDestination()) {
                            // navigate back from a booking fragment to waiting
                            navController?.popBackStack(R.id.waitingFragment, false)
                        }

                        // onIdle runs only while a service is bound, since driverOnlineService is
                        // null before connection and after disconnection.
                        driverOnlineService?.onIdle()
                    }
                }
            }
        }
    }
}
