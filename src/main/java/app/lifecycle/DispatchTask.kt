/*
 * Packs a job selector and three untyped arguments into one Runnable that can be posted to any
 * executor or handler. run() switches on kind and casts first, second and third to the types that
 * branch expects, so a mismatched pairing fails with ClassCastException only when the task runs.
 * Branches feed font loading, in-app campaigns, app status, events, push payloads, call callbacks,
 * metric logging and experiment assignment logging. Branch 2 builds and queues a kind 1
 * DispatchTask, so one job schedules another. Any kind outside 0 to 14 falls through to the
 * experiment branch.
 */
package app.lifecycle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.analytics.AnalyticsLogger
import app.booking.internal.ApiResponse
import app.booking.internal.Call2
import app.booking.internal.Callback
import app.config.ExperimentConfig
import app.experiments.ExperimentStore
import app.listeners.CompletionListener
import app.messaging.IntentProcessor
import app.metrics.GaugeRecord
import app.metrics.MetricRecord
import app.metrics.NetworkRecord
import app.metrics.TraceRecord
import app.model.Event
import app.model.SdkInstance
import app.providers.ValueProvider
import app.stats.InAppStatsController
import app.task.SdkTask
import app.util.CallHolder
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.moengage.core.model.AppStatus
import com.moengage.pushbase.push.PushMessageListener
import search.AnalyticsTracker
import state.FontProvider
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

// kind selects which job runs; first, second and third are that job's arguments
class DispatchTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {

    /**
     * Points the font request's metadata loader at the given executor, then registers a callback
     * holding the same tracker and executor. If no request can be made or any step throws, the
     * error goes to the tracker and the executor is shut down.
     */
    private fun runFontInit() {
        val fontLoadTask = this.first as FontLoadTask
        val appContext = this.second as AnalyticsTracker
        val loaderExecutor = this.third as ThreadPoolExecutor
        try {
            val fontRequest = FontProvider.createFontRequest(fontLoadTask.context)
                ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
            val metadataLoader = fontRequest.loader as EmojiMetadataLoader
            synchronized(metadataLoader.lock) {
                metadataLoader.executor = loaderExecutor
            }
            (fontRequest.loader as BookingComponent).addListener(FontLoadCallback(appContext, loaderExecutor))
        } catch (t: Throwable) {
            // Throwable is caught, so errors land here as well as exceptions, including the
            // RuntimeException thrown above.
            appContext.reportError(t)
            loaderExecutor.shutdown()
        }
    }

    /**
     * Creates the shared a_2 instance with a check, a lock on its class and a second check, so two
     * threads that both see null still store only one.
     */
    private fun handlePushPayload() {
        val sdkInstance = this.first as SdkInstance
        val context = this.second as Context
        val pushPayload = this.third as Bundle
        if (com.moengage.pushbase.a_2.a == null) {
            synchronized(com.moengage.pushbase.a_2::class.java) {
                val current = com.moengage.pushbase.a_2.a
                com.moengage.pushbase.a_2.a = current ?: com.moengage.pushbase.a_2()
            }
        }
        com.moengage.pushbase.a_2.a(sdkInstance).k(context, pushPayload)
    }

    override fun run() {
        when (kind) {
            0 -> {
                runFontInit()
            }
            1 -> {
                val context = first as Context
                val sdkInstance = second as SdkInstance
                val campaignId = third as String
                com.moengage.inapp.internal.tasks.b_2(context, sdkInstance, campaignId).b()
            }
            2 -> {
                val context = first as Context
                val controller = second as com.moengage.inapp.internal.c_2
                val campaignId = third as String
                val sdkInstance = controller.a
                // Branch 2 does no work itself: it re-wraps the same context and campaign id as a
                // kind 1 task and queues it on that instance's task handler.
                val task = SdkTask("INAPP_SHOW_TEST_INAPP_TASK", true, DispatchTask(context, sdkInstance, campaignId, 1))
                sdkInstance.taskHandler.execute(task)
            }
            3 -> {
                val controller = first as com.moengage.core.internal.c_2
                val context = second as Context
                val status = third as AppStatus
                controller.b.c(context, status)
            }
            4 -> {
                val controller = first as com.moengage.core.internal.data.a_2
                val context = second as Context
                val event = third as Event
                controller.b.b(context, event)
            }
            5 -> {
                handlePushPayload()
            }
            6 -> {
                val intent = second as Intent
                val completion = third as j6.k_2
                val processor = first as IntentProcessor
                // completion.b(null) is in finally, so it runs even if handleIntent throws; the
                // exception still propagates out of run().
                try {
                    processor.handleIntent(intent)
                } finally {
                    completion.b(null)
                }
            }
            7 -> {
                val call = (first as CallHolder).second as Call2
                // Cancellation is checked at delivery time. A call canceled before this runs gets
                // onFailure with IOException("Canceled"), and the response in third is dropped.
                val canceled = call.delegate.isCanceled()
                val callback = second as Callback
                if (canceled) {
                    callback.onFailure(call, IOException("Canceled"))
                } else {
                    callback.onResponse(call, third as ApiResponse)
                }
            }
            8 -> {
                val call = (first as CallHolder).second as Call2
                (second as Callback).onFailure(call, third as Throwable)
            }
            9 -> {
                val listener = first as PushMessageListener
                val context = second as Context
                val intent = third as Intent
                listener.i.b(context, intent)
            }
            10 -> {
                val context = second as Context
                val session = third as PerfSession
                SessionManager.b(first as SessionManager, context, session)
            }
            11 -> {
                val callable = first as Callable<*>
                val executor = second as Executor
                val completion = third as j6.k_2
                // The callable runs on this thread, and its result must be a j6.j_2. If call()
                // throws, the result has another type, or e() throws, the exception goes to
                // completion.a.
                try {
                    (callable.call() as j6.j_2).e(executor, CompletionListener(4, completion))
                } catch (e: Exception) {
                    completion.a(e)
                }
            }
            12 -> {
                val statsController = first as InAppStatsController
                // Kinds 12, 13 and 14 differ only in which record from second is set on a fresh
                // MetricRecord builder. copyOnWrite comes first, so the setter writes into the
                // builder's own instance.
                val builder = MetricRecord.newBuilder()
                builder.copyOnWrite()
                MetricRecord.setGauge(builder.instance as MetricRecord, second as GaugeRecord)
                statsController.log(builder, third as ApplicationProcessState)
            }
            13 -> {
                val statsController = first as InAppStatsController
                val builder = MetricRecord.newBuilder()
                builder.copyOnWrite()
                MetricRecord.setNetwork(builder.instance as MetricRecord, second as NetworkRecord)
                statsController.log(builder, third as ApplicationProcessState)
            }
            14 -> {
                val statsController = first as InAppStatsController
                val builder = MetricRecord.newBuilder()
                builder.copyOnWrite()
                MetricRecord.setTrace(builder.instance as MetricRecord, second as TraceRecord)
                statsController.log(builder, third as ApplicationProcessState)
            }
            else -> {
                val store = first as ExperimentStore
                val key = second as String
                val config = third as ExperimentConfig
                val holder = store.holder
                // The logger may be null. Nothing is logged or recorded unless it exists, metadata
                // and configs are both non-empty, metadata has an object for key, and its choiceId
                // is non-empty.
                val logger = (holder.first as ValueProvider).get() as AnalyticsLogger?
                if (logger != null) {
                    val metadata = config.personalizationMetadata
                    if (metadata.length() >= 1) {
                        val configs = config.configs
                        if (configs.length() >= 1) {
                            val entry = metadata.optJSONObject(key)
                            if (entry != null) {
                                val choiceId = entry.optString("choiceId")
                                if (choiceId.isNotEmpty()) {
                                    // holder.second keeps the last choiceId logged per key, and
                                    // the check and the write share one lock. Example: if key k
                                    // last logged c1, a task with c1 returns early, while c2
                                    // replaces it and logs again.
                                    val assignments = holder.second as MutableMap<String, String>
                                    // Log each choice only once per key
                                    synchronized(assignments) {
                                        if (choiceId == assignments[key]) {
                                            return
                                        }
                                        assignments[key] = choiceId
                                    }
                                    val bundle = Bundle()
                                    bundle.putString("arm_key", key)
                                    bundle.putString("arm_value", configs.optString(key))
                                    bundle.putString("personalization_id", entry.optString("personalizationId"))
                                    // A missing armIndex becomes -1, and missing strings become
                                    // empty.
                                    bundle.putInt("arm_index", entry.optInt("armIndex", -1))
                                    bundle.putString("group", entry.optString("group"))
                                    logger.logEvent("fp", "personalization_assignment", bundle)
                                    val choiceBundle = Bundle()
                                    choiceBundle.putString("_fpid", choiceId)
                                    logger.logEvent("fp", "_fpc", choiceBundle)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
