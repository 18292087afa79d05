// Library internals that R8 merged into AppBroadcastReceiver (its kinds 2, 3, 4 and the fall-through),
// split out of it: FirebaseMessaging's connectivity-sync receiver, the measurement
// AppMeasurementReceiver, a ComponentHolder update and a request queue's NetworkMonitor. Only
// MainActivity constructs AppBroadcastReceiver, with kinds 0 and 1; this file stays out of the build.
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import com.google.android.gms.internal.measurement.b4_2
import com.google.firebase.messaging.FirebaseMessaging
import components.ComponentHolder
import connectivity.NetworkMonitor
import app.work.AppMeasurement
import app.work.Flags
import messaging.MessagingComponent
import requests.RequestQueue
import tasks.ScheduledAction

/**
 * kind fixes which branch onReceive takes for the receiver's whole life. target is the object that
 * branch casts and acts on, and it is a var so kind 2 can let go of it after its single sync.
 */
class AppBroadcastReceiverLibraryKinds private constructor(val kind: Int, var target: Any?) : BroadcastReceiver() {

    /**
     * The no-argument constructor selects kind 2, the messaging connectivity branch, with no
     * target until one is assigned.
     */
    constructor() : this(2, null)

    /**
     * Meant for kind 2: it registers through the same MessagingComponent target that kind 2's
     * onReceive later reads and unregisters from.
     */
    fun registerConnectivityReceiver() {

        // The second test repeats the first, so logging depends only on whether the tag is
        // loggable at debug level.
        if (Log.isLoggable("FirebaseMessaging", 3) || (Build.VERSION.SDK_INT == 23) && Log.isLoggable("FirebaseMessaging", 3)) {

            Log.d("FirebaseMessaging", "Connectivity change received registered")

        }

        // Since API 24 this implicit action reaches only receivers registered at runtime, as here,
        // and not receivers declared in the manifest.
        val filters = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")

        // Target must be a MessagingComponent here, or the cast throws before the receiver is
        // registered.
        val messaging = (target as MessagingComponent).messaging

        (messaging as FirebaseMessaging).b.registerReceiver(this, filters)

    }

    /**
     * Kinds 2, 3 and 4 return from inside the when; every other kind reaches the NetworkMonitor
     * code after it.
     */
    override fun onReceive(context: Context?, intent: Intent?) {

        when (kind) {

            // Kind 2 starts a sync once connectivity returns, then unregisters itself and drops
            // the target so it fires only once.
            2 -> {

                // Casting to the nullable type lets a null target pass, so a broadcast after the
                // sync has cleared target does nothing.
                val current = target as MessagingComponent?

                if (current != null && current.isConnected()) {

                    val logEnabled = Log.isLoggable("FirebaseMessaging", 3)

                    // This is the same debug-level check as at registration, inverted: the empty
                    // branch is taken only when the tag is not loggable.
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

                    // With target null, any later onReceive of this kind stops at the null check
                    // above.
                    target = null

                }

                return

            }

            // Kind 3 accepts only the triggers-available action; a null intent, null action or
            // other action is logged as a warning and ignored.
            3 -> {

                // target is cast before the intent is examined, so a wrong target throws even for
                // a null intent.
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

                            // This verbose line is logged only when the flag is on, so it marks
                            // that the action was actually queued.
                            val logger = measurement.logger

                            AppMeasurement.checkInitialized(logger)

                            logger.verbose.log("App receiver notified triggers are available")

                            val taskQueue = measurement.taskQueue

                            AppMeasurement.checkInitialized(taskQueue)

                            // target is assigned before execute, so the action already holds the
                            // measurement whenever the queue runs it.
                            val scheduledAction = ScheduledAction(13)

                            scheduledAction.target = measurement

                            taskQueue.execute(scheduledAction)

                        }

                    }

                }

                return

            }

            // Kind 4 ignores context and intent entirely.
            4 -> {

                (target as ComponentHolder).update()

                return

            }

        }

        // Any other kind falls through to here and treats target as a NetworkMonitor.
        val monitor = target as NetworkMonitor

        // Worked cases: false then true passes the test below, logs and restarts the queue. True
        // then false passes, logs, and stops there. Equal values do nothing.
        val wasConnected = monitor.connected

        // The new value is stored before comparing, so the monitor holds the latest state whether
        // or not anything fires.
        monitor.connected = NetworkMonitor.checkConnected(context)

        // Callbacks fire only on a change of state, so repeated broadcasts with the same
        // connectivity do nothing.
        if (wasConnected != (target as NetworkMonitor).connected) {

            if (Log.isLoggable("ConnectivityMonitor", 3)) {

                Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + (target as NetworkMonitor).connected)

            }

            val currentMonitor = target as NetworkMonitor

            // callbacks is read once into a local, so the lock taken and the tracker restarted
            // come from the same callbacks object.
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
