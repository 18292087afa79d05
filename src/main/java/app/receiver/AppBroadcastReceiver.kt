/*
 * Reacts to system and in-app broadcasts by updating the driver app's state. The kind chosen at
 * construction fixes how target is read. For kind 0 it must be a function of Boolean that receives
 * the GPS provider state. For kind 1 it must be an AppCompatActivity whose view models, nav
 * controller and driver service the push extras drive. onReceive dispatches on kind and returns,
 * and any other kind does nothing.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.flow.update
import com.evnevik.driver.R
import com.evnevik.driver.feature.main.ui.MainActivity
import helpers.AppHelper
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import services.OnlineServiceState

// kind selects which receiver behaviour runs in onReceive: 0 GPS provider changes, 1 in-app push
class AppBroadcastReceiver private constructor(val kind: Int, var target: Any?) :

    BroadcastReceiver() {

    constructor(kind: Int, target: Any?, unused: Boolean) : this(kind, target)

    /**
     * Same receiver with the arguments in the other order; kind still picks the behaviour.
     */
    constructor(target: Any?, kind: Int) : this(kind, target)

    override fun onReceive(context: Context?, intent: Intent?) {

        when (kind) {

            0 -> {

                // A null intent or context throws here, so this branch relies on the system always
                // passing both.
                val action = intent!!.action

                // Any other action delivered to a kind 0 receiver is ignored and the target is not
                // called.
                if (action == "android.location.PROVIDERS_CHANGED") {

                    val manager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                    val enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)

                    // The cast is unchecked, so a target of another function type fails only when
                    // invoked; for example, GPS switched off calls target(false).
                    @Suppress("UNCHECKED_CAST")
                    val targetFunction = target as Function1<Boolean, Unit>

                    targetFunction.invoke(enabled)

                }

                return

            }

            // Kind 1 expects target to be the main activity (any AppCompatActivity: its view models
            // and nav controller come from ReceiverHostExt.kt); the extras are checked in a fixed
            // order of priority.
            1 -> {

                // Radius updates are handled first and independently of the checks below, so a
                // push flagged as both a radius update and a cancel reloads bookings twice.
                val isMinRadiusUpdate = intent!!.getBooleanExtra("extra_min_radius_update", false)

                val activity = target as AppCompatActivity

                if (isMinRadiusUpdate || intent.getBooleanExtra("extra_max_radius_update", false)) {

                    activity.bookingViewModel.getBookings()

                    activity.mapViewModel.getDriverRadius()

                }

                // Undispatch and cancel run the same steps: reload bookings, drop the current
                // booking, and send a local broadcast to the driver service with
                // extra_ring_dispatch set to false. Neither reaches the shift-ended check further
                // down.
                if (intent.getBooleanExtra("extra_is_undispatch", false)) {

                    activity.bookingViewModel.getBookings()

                    activity.bookingViewModel.clearCurrentBooking()

                    LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("action_driver_service").putExtra("extra_ring_dispatch", false))

                } else if (intent.getBooleanExtra("extra_is_cancel", false)) {

                    activity.bookingViewModel.getBookings()

                    activity.bookingViewModel.clearCurrentBooking()

                    LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("action_driver_service").putExtra("extra_ring_dispatch", false))

                } else {

                    // A scattering notice pops back to the graph's start destination instead of
                    // refreshing, then reloads the scattering allocations.
                    if (intent.getBooleanExtra("extra_scattering", false)) {

                        val navController = activity.navController

                        if (navController != null) {

                            // Popping to the start destination with inclusive false removes every
                            // entry above it and keeps the start screen itself.
                            val currentId = navController.graph.startDestinationId

                            val latestNavController = activity.navController

                            if (latestNavController != null) {
                                latestNavController.popBackStack(currentId, false)
                            }

                        }

                        activity.bookingViewModel.getScatteringAllocations(true)

                    } else {

                        activity.bookingViewModel.getBookings()

                        // Non-dispatch notifications show extra_notification_message when the push
                        // had one.
                        if (!intent.getBooleanExtra("extra_is_dispatch", false)) {

                            val message = intent.getStringExtra("extra_notification_message")

                            if (message != null) Toast.makeText(activity, message, 1).show()

                        }

                        // Payment failure is only checked for ordinary pushes, never for
                        // scattering, undispatch or cancel ones.
                        if (intent.getBooleanExtra("extra_payment_failure", false)) {

                            activity.bookingViewModel.notifyPaymentFailure()

                        }

                    }

                    // This sits after both branches of the scattering test, so a shift end is
                    // handled for scattering and ordinary pushes alike, but not for undispatch or
                    // cancel.
                    if (intent.getBooleanExtra("extra_shift_ended", false)) {

                        OnlineServiceState.isStarted = false // stopped on purpose: no restart
                        activity.stopService(Intent(activity, DriverOnlineService::class.java))

                        // The shift and map state are reset before navigating, so the ratings
                        // screen opens on cleared state.
                        activity.mainViewModel.endShift()

                        activity.mapViewModel.resetMapState()

                        val navController = activity.navController

                        if (navController != null) {
                            navController.navigate(R.id.ratingsFragment, Bundle(), null)
                        }

                        // The online flag is turned off last, through an atomic update of a copy
                        // of the current UI state.
                        activity.mainViewModel.uiState.update { it.copy(isOnline = false) }

                    }

                }

                return

            }

        }

    }

}
