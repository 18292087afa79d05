/*
 * Each branch casts target and argument to the types it expects, so pairing them with the wrong
 * kind fails with ClassCastException when run. Branches span booking-screen updates that resize
 * map viewports, Firebase messaging and A/B-testing work, serial-executor continuations, thread
 * setup before a wrapped runnable, provider wiring and completion of pending results. Branch 13
 * posts its work to the main looper with a delay instead of doing it inline.
 */
package app.booking.ui

import abt.ExperimentEvent
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.database.SQLException
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.util.LongSparseArray
import androidx.fragment.app.strictmode.Violation
import androidx.profileinstaller.ProfileInstallerInitializer
import app.analytics.MessagingController
import app.analytics.MessagingTokenHolder
import app.booking.internal.TaggedWrapper
import layout2.BalancesBinding
import com.evnevik.driver.feature.booking.ui.accept.AcceptBookingFragment
import com.evnevik.driver.feature.booking.ui.booking.BookingFragment
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.main.ui.fragment.PageHomeFragment
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.tabs.TabLayout
import com.google.firebase.abt.AbtException
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.ApplicationProcessState
import components.PendingProviderHolder
import components.PendingValueHolder
import compose.ComposeLayoutHelper
import concurrent.TaskResultHolder
import concurrent.ThreadConfig
import compat.ChildFragmentController
import databinding.AcceptBookingBinding
import databinding.BookingFragmentBinding
import events.AnalyticsEvent
import executors.SerialExecutor
import experiments.ExperimentManager
import fiam.ExperimentPayload
import fonts.FontCallback
import helpers.HiltFragmentHelper
import inject.ProviderHandler
import inject.ValueProvider
import layout.MapBindingHolder
import logs.LogTags
import perf.PerfPreferences
import perfmetrics.ProcessState
import perfmetrics.ProcessStateProvider
import registry.InstanceRegistry
import remotelog.LogFlushTask
import app.model.SdkInstance
import sending.ForcedEventSender
import startup.HandlerFactory
import startup.ProfileInstallTask
import stats.InAppStatsController
import stats.InAppStatsEvent
import tasks.TaskCompletionSource
import transport.TransportImpl
import transport.TransportRuntime
import java.util.Date
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

// Runs one of several captured tasks; [kind] picks the task, [target] and [argument] are its operands.
class TaskDispatcher(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as BookingFragment
                val scheduledBooking = argument as BookingFragmentBinding
                val currentBinding = fragment.binding
                // Runs only while the fragment still has a binding with a bottom sheet. The
                // padding itself is taken from the binding captured when the task was created.
                if (currentBinding != null && currentBinding.bottomSheetBooking != null) {
                    fragment.adjustMapPadding(scheduledBooking.bottomSheetBooking)
                }
            }

            1 -> (target as ChildFragmentController).dispatch(argument)

            2 -> com.moengage.inapp.internal.tasks.a_2(target as Context, argument as SdkInstance).b()

            3 -> (target as com.moengage.inapp.internal.g_2).g(argument as Context)

            4 -> {
                val tag = target as String
                val e = argument as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $tag", e)
                // Rethrowing after logging makes a strict-mode violation with the death penalty
                // crash the thread that runs this task.
                throw e
            }

            5 -> {
                val fragment = target as PageHomeFragment
                val mapBinding = argument as MapBindingHolder
                // The viewport pair is the bottom sheet container's measured height and the
                // sheet's peek height.
                fragment.mapViewModel.setViewport(
                    mapBinding.bottomSheetContainer.height to fragment.bottomSheetBehavior.peekHeight,
                )
            }

            6 -> {
                val experiment = argument as ExperimentPayload
                val manager = target as ExperimentManager
                try {
                    HiltFragmentHelper.logDebug(
                        "Updating active experiment: " + experiment.toString(),
                    )
                    val abTesting = manager.abTesting
                    val experimentEvent = ExperimentEvent(
                        experiment.experimentId,
                        experiment.variantId,
                        experiment.triggerEvent,
                        Date(experiment.experimentStartTimeMillis),
                        experiment.triggerTimeoutMillis,
                        experiment.timeToLiveMillis,
                    )
                    abTesting.ensureAnalyticsAvailable()
                    // Validation runs on the full map, including the trigger event, before the
                    // copy used for adding drops that key.
                    ExperimentEvent.validate(experimentEvent.toStringMap())

                    val logEvents = ArrayList<ExperimentEvent>()
                    val triggerEvent = experimentEvent.toStringMap()
                    triggerEvent.remove("triggerEvent")
                    logEvents.add(ExperimentEvent.fromMap(triggerEvent))
                    abTesting.addExperiments(logEvents)
                } catch (e: AbtException) {
                    Log.e(
                        "FIAM.Headless",
                        "Unable to set experiment as active with ABT, missing analytics?\n" + e.message,
                    )
                }
            }

            7 -> {
                val context = target as Context
                val sdkInstance = (argument as com.moengage.core.internal.b_2).a
                com.moengage.core.internal.utils.a_2.p(sdkInstance)
                com.moengage.core.internal.utils.a_2.w(context, sdkInstance)
                // The repository for this context and SDK instance is initialised after the two
                // utility calls on the same instance.
                InstanceRegistry.repositoryFor(context, sdkInstance).initialise()
            }

            8 -> (target as com.moengage.core.internal.analytics.a_2).g(argument as AnalyticsEvent)

            9 -> {
                val controller = target as BalancesBinding
                val pendingDisbursements = argument as Map<*, *>
                // The chosen tab is two less than the number of pending disbursements, so a map of
                // 4 entries scrolls to and selects tab 2. `getTabAt` returns null for an index
                // outside the tabs, which skips selection.
                val tabIndex = pendingDisbursements.size - 2
                val tabLayout = controller.tabs as TabLayout
                tabLayout.setScrollPosition(tabIndex, 0f, false, true, true)
                val tab = tabLayout.getTabAt(tabIndex)
                if (tab != null) {
                    // A tab no longer attached to a layout is an error rather than a silent skip.
                    val parent = tab.parent ?: throw IllegalArgumentException("Tab not attached to a TabLayout")
                    parent.selectTab(tab, true)
                }
            }

            10 -> {
                // The cast only asserts the target's type; the intent goes to a static handler.
                target as MessagingController
                MessagingController.handleIntent(argument as Intent)
            }

            11 -> {
                val callback = argument as TaskCompletionSource
                val firebaseMessaging = target as FirebaseMessaging
                try {
                    // An Exception from the call completes the source exceptionally instead of
                    // escaping to the runner.
                    callback.setResult(firebaseMessaging.a())
                } catch (e: Exception) {
                    callback.setException(e)
                }
            }

            12 -> {
                val argument = argument as TaskCompletionSource
                val target = target as MessagingTokenHolder
                try {
                    // Same completion pattern as branch 11, using the holder's token fetch.
                    argument.setResult(target.fetchToken())
                } catch (e: Exception) {
                    argument.setException(e)
                }
            }

            13 -> {
                target as ProfileInstallerInitializer
                // API 28 and above get an async handler, whose messages are not held back by sync
                // barriers; older versions use a plain main-looper handler.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    HandlerFactory.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // The delay is 5000 ms plus a random 0–999 ms, so the install task runs between
                // 5.0 and just under 6.0 seconds after posting.
                handler.postDelayed(
                    ProfileInstallTask(argument as Context, 0),
                    5000L + Random().nextInt(1000.coerceAtLeast(1)) // Random delay
                )
            }

            14 -> {
                val runnable = target as Runnable
                val serialExecutor = argument as SerialExecutor
                try {
                    runnable.run()
                } finally {
                    // `scheduleNext` sits in finally so the executor moves to its next queued task
                    // even when this one throws.
                    serialExecutor.scheduleNext()
                }
            }

            15 -> {
                val target = target as PerfPreferences
                val operand = argument as Context?
                if (target.sharedPreferences == null && operand != null) {
                    target.sharedPreferences = operand.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }

            16 -> {
                val pendingValueHolder = target as PendingProviderHolder
                val valueProvider = argument as ValueProvider
                // A holder whose delegate is no longer the empty placeholder has already been
                // provided.
                if (pendingValueHolder.delegate !== PendingProviderHolder.EMPTY_PROVIDER) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val deferred: ProviderHandler?
                synchronized(pendingValueHolder) {
                    deferred = pendingValueHolder.handler
                    pendingValueHolder.handler = null
                    pendingValueHolder.delegate = valueProvider
                }
                deferred!!.handle(valueProvider)
            }

            17 -> addPending()

            18 -> {
                val flushTask = target as LogFlushTask
                val logs = argument as List<*>
                try {
                    // Any failure while storing the logs is dropped.
                    InstanceRegistry.repositoryFor(flushTask.context, flushTask.sdkInstance).storeLogs(logs)
                } catch (e: Exception) {
                    // ignore
                }
            }

            19 -> {
                val runnable = argument as Runnable
                val serialExecutor2 = target as SerialExecutor
                try {
                    // Same as branch 14 with target and argument swapped: here the executor is the
                    // target.
                    runnable.run()
                } finally {
                    serialExecutor2.scheduleNext()
                }
            }

            20 -> {
                val threadConfig = target as ThreadConfig
                // Priority and the optional StrictMode policy apply to the current thread, so they
                // must be set before the wrapped runnable runs on it.
                Process.setThreadPriority(threadConfig.priority)
                threadConfig.threadPolicy?.let { threadPolicy -> StrictMode.setThreadPolicy(threadPolicy) }
                (argument as Runnable).run()
            }

            21 -> {
                val callable = target as Callable<*>
                val tagged = argument as TaggedWrapper<*>
                try {
                    // The callable's outcome goes into the holder inside the tagged wrapper: its
                    // value on success, or the Exception it threw.
                    val result = callable.call()
                    @Suppress("UNCHECKED_CAST")
                    (tagged.value as TaskResultHolder<Any?>).set(result)
                } catch (e: Exception) {
                    (tagged.value as TaskResultHolder<*>).setException(e)
                }
            }

            22 -> {
                val appStartTrace = target as AppStartTrace
                val processState = (argument as ProcessStateProvider).build() as ProcessState
                appStartTrace.u.c(processState, ApplicationProcessState.FOREGROUND_BACKGROUND)
            }

            23 -> (target as FontCallback).onFontRetrieved(argument as Typeface)

            24 -> {
                val inAppStatsController = target as InAppStatsController
                val target = argument as InAppStatsEvent
                inAppStatsController.record(target.key, target.payload)
            }

            25 -> {
                val forcedEventSender = target as ForcedEventSender
                // The latch is counted down after the attempt, whether it succeeded or hit an
                // SQLException, so a thread waiting on it is released in both cases.
                try {
                    val transport = forcedEventSender.transport
                    val priority = Priority.HIGHEST
                    // Only a `TransportImpl` is re-sent: its context is raised to HIGHEST priority
                    // and uploaded with attempt number 1. Otherwise a warning is logged when WARN
                    // logging is enabled for the tag.
                    if (transport is TransportImpl) {
                        val eventInfo = transport.transportContext.withPriority(priority)
                        TransportRuntime.getInstance().uploader.logAndUpdateState(eventInfo, 1)
                    } else {
                        val tag = LogTags.tagFor("ForcedSender")
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport))
                        }
                    }
                } catch (e: SQLException) {
                    // ignore
                }
                (argument as CountDownLatch).countDown()
            }

            // Reports the job as finished with no reschedule requested.
            26 -> {
                (target as JobInfoSchedulerService)
                    .jobFinished(argument as JobParameters, false)
            }

            27 -> {
                ComposeLayoutHelper.onTranslationResponses(
                    target as androidx.compose.ui.platform.g_2,
                    argument as LongSparseArray<*>,
                )
            }

            else -> {
                val fragment = target as AcceptBookingFragment
                val scheduledBooking = argument as AcceptBookingBinding
                // Runs only while the fragment is attached to an activity. The viewport pair is 0
                // and the binding root's measured height, and follow mode is enabled afterwards.
                if (fragment.activity != null) {
                    val height = scheduledBooking.root.height
                    val context = fragment.mapViewModelLazy.value as MapViewModel
                    context.setViewport(0 to height)
                    (fragment.mapViewModelLazy.value as MapViewModel).enableFollowMode()
                }
            }
        }
    }

    /**
     * Collects a provider under the holder's lock. While the holder has no value list yet, the
     * provider itself is queued; otherwise its value is fetched now and appended.
     */
    private fun addPending() {
        val pendingValueHolder = target as PendingValueHolder
        val valueProvider = argument as ValueProvider
        synchronized(pendingValueHolder) {
            val values = pendingValueHolder.values
            if (values == null) pendingValueHolder.pendingProviders.add(valueProvider) else values.add(valueProvider.get())
        }
    }
}
