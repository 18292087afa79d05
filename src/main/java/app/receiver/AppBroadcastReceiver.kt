package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.evnevik.driver.R
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import com.evnevik.driver.feature.main.ui.MainActivity
import com.google.android.gms.internal.measurement.b4_2
import com.google.firebase.messaging.FirebaseMessaging
import components.ComponentHolder
import connectivity.NetworkMonitor
import app.work.AppMeasurement
import app.work.Flags
import messaging.MessagingComponent
import requests.RequestQueue
import tasks.ScheduledAction
import util.AppHelper

// kind selects which of the merged receiver behaviours runs in onReceive
class AppBroadcastReceiver private constructor(val kind: Int, var target: Any?) :

    BroadcastReceiver() {

    /**
     * The no-argument constructor selects kind 2, the messaging connectivity branch, with no
     * target until one is assigned.
     */
    constructor() : this(2, null)

    constructor(kind: Int, target: Any?, unused: Boolean) : this(kind, target)

    constructor(target: Any?, kind: Int) : this(kind, target)

    fun registerConnectivityReceiver() {

        // The second test repeats the first, so logging depends only on whether the tag is
        // loggable at debug level.
        if (Log.isLoggable("FirebaseMessaging", 3) || (Build.VERSION.SDK_INT == 23) && Log.isLoggable("FirebaseMessaging", 3)) {

            Log.d("FirebaseMessaging", "Connectivity change received registered")

        }

        val filters = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")

        // Target must be a MessagingComponent here, or the cast throws before the receiver is
        // registered.
        val messaging = (target as MessagingComponent).messaging

        (messaging as FirebaseMessaging).b.registerReceiver(this, filters)

    }

    override fun onReceive(context: Context?, intent: Intent?) {

        when (kind) {

            // Kind 0 expects target to be a callback taking the GPS-enabled flag, and ignores
            // every action except provider changes.
            0 -> {

                val action = intent!!.action

                if (action == "android.location.PROVIDERS_CHANGED") {

                    val manager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                    val enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)

                    @Suppress("UNCHECKED_CAST")
                    val targetFunction = target as Function1<Boolean, Unit>

                    targetFunction.invoke(enabled)

                }

                return

            }

            // Kind 1 expects target to be a MainActivity; the extras are checked in a fixed order
            // of priority.
            1 -> {

                val isMinRadiusUpdate = intent!!.getBooleanExtra("extra_min_radius_update", false)

                val activity = target as MainActivity

                // A change to either radius refreshes bookings and the map radius, independently
                // of the cancel and dispatch checks below.
                if (isMinRadiusUpdate || intent.getBooleanExtra("extra_max_radius_update", false)) {

                    MainActivity.stateId

                    activity.bookingViewModel.refresh()

                    activity.mapViewModel.updateRadius()

                }

                // Undispatch takes precedence over cancel; both clear the current booking and stop
                // any media playback.
                if (intent.getBooleanExtra("extra_is_undispatch", false)) {

                    MainActivity.stateId

                    activity.bookingViewModel.refresh()

                    activity.bookingViewModel.clearCurrentBooking()

                    activity.driverOnlineService?.stopMediaPlayer()

                } else if (intent.getBooleanExtra("extra_is_cancel", false)) {

                    MainActivity.stateId

                    activity.bookingViewModel.refresh()

                    activity.bookingViewModel.clearCurrentBooking()

                    activity.driverOnlineService?.stopMediaPlayer()

                } else {

                    // A scattering notice pops the current destination instead of refreshing, then
                    // informs the view model.
                    if (intent.getBooleanExtra("extra_scattering", false)) {

                        val navController = activity.navController

                        if (navController != null) {

                            // The destination id is read before popping so the pop targets the
                            // screen shown when the broadcast arrived.
                            val currentId = navController.j().E

                            val latestNavController = activity.navController

                            if (latestNavController != null) {
                                latestNavController.t(currentId, false)
                            }

                        }

                        activity.bookingViewModel.onScattering(true)

                    } else {

                        MainActivity.stateId

                        activity.bookingViewModel.refresh()

                        // Non-dispatch notifications need extra_notification_message; if it is
                        // absent the non-null assertion throws.
                        if (!intent.getBooleanExtra("extra_is_dispatch", false)) {

                            val message = intent.getStringExtra("extra_notification_message")!!

                            Toast.makeText(activity, message, 1).show()

                        }

                        if (intent.getBooleanExtra("extra_payment_failure", false)) {

                            activity.bookingViewModel.onPaymentFailure()

                        }

                    }

                    // The shift-end check runs after the scattering or refresh handling, so both
                    // can happen for one broadcast.
                    if (intent.getBooleanExtra("extra_shift_ended", false)) {

                        activity.stopService(AppHelper.createIntent(activity, DriverOnlineService::class.java))

                        activity.mainViewModel.endShift()

                        activity.mapViewModel.reset()

                        val navController = activity.navController

                        if (navController != null) {
                            navController.n(R.id.ratingsFragment, Bundle(), null)
                        }

                    }

                }

                return

            }

            // Kind 2 starts a sync once connectivity returns, then unregisters itself and drops
            // the target so it fires only once.
            2 -> {

                val current = target as MessagingComponent?

                if (current != null && current.isConnected()) {

                    val logEnabled = Log.isLoggable("FirebaseMessaging", 3)

                    if (!logEnabled && !(Build.VERSION.SDK_INT == 23 && Log.isLoggable("FirebaseMessaging", 3))) {
                        // log suppressed
                    } else {
                        Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.")
                    }

                    val component = target as MessagingComponent

                    // This must run before target is cleared, since unregistering reads the
                    // messaging instance through target.
                    FirebaseMessaging.b(component, 0L)

                    ((target as MessagingComponent).messaging as FirebaseMessaging).b.unregisterReceiver(this)

                    target = null

                }

                return

            }

            // Kind 3 accepts only the triggers-available action; a null intent, null action or
            // other action is logged as a warning and ignored.
            3 -> {

                val measurement = target as AppMeasurement

                if (intent == null) {

                    val logger = measurement.logger

                    AppMeasurement.checkInitialized(logger)

                    logger.warning.log("App receiver called with null intent")

                } else {
                    val action = intent.action

                    if (action == null) {

                        val logger = measurement.logger

                        AppMeasurement.checkInitialized(logger)

                        logger.warning.log("App receiver called with null action")

                    } else if (action != "com.google.android.gms.measurement.TRIGGERS_AVAILABLE") {

                        val logger = measurement.logger

                        AppMeasurement.checkInitialized(logger)

                        logger.warning.log("App receiver called with unknown action")

                    } else {
                        b4_2.a()

                        // The scheduled action is queued only while the triggers flag is enabled
                        // in the measurement config.
                        if (measurement.config.isEnabled(null, Flags.TRIGGERS_AVAILABLE)) {

                            val logger = measurement.logger

                            AppMeasurement.checkInitialized(logger)

                            logger.verbose.log("App receiver notified triggers are available")

                            val taskQueue = measurement.taskQueue

                            AppMeasurement.checkInitialized(taskQueue)

                            val scheduledAction = ScheduledAction(13)

                            scheduledAction.target = measurement

                            taskQueue.execute(scheduledAction)

                        }

                    }

                }

                return

            }

            4 -> {

                (target as ComponentHolder).update()

                return

            }

        }

        // Any other kind falls through to here and treats target as a NetworkMonitor.
        val monitor = target as NetworkMonitor

        val wasConnected = monitor.connected

        monitor.connected = NetworkMonitor.checkConnected(context)

        // Callbacks fire only on a change of state, so repeated broadcasts with the same
        // connectivity do nothing.
        if (wasConnected != (target as NetworkMonitor).connected) {

            if (Log.isLoggable("ConnectivityMonitor", 3)) {

                Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + (target as NetworkMonitor).connected)

            }

            val currentMonitor = target as NetworkMonitor

            val callbacks = currentMonitor.callbacks

            // Only the transition to connected restarts the request queue; losing connectivity is
            // logged but leaves requests as they are.
            if (currentMonitor.connected) {

                // The tracker is restarted under the callbacks lock so other holders of that lock
                // never see it mid-restart.
                synchronized(callbacks.lock) {

                    (callbacks.tracker as RequestQueue).restart()

                }

            }

        }

    }

}
