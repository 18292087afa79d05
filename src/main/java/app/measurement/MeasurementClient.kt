/*
 * Turns the platform MeasurementManager's callback calls into suspend functions. Each one wraps
 * the call in suspendCancellableCoroutine and hands the manager a continuation adapted by
 * asOutcomeReceiver, so the coroutine resumes with the result or throws the reported error. The
 * web source, web trigger and app source methods only call a RequestSupport prepare method.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import androidx.core.os.asOutcomeReceiver
import kotlinx.coroutines.suspendCancellableCoroutine
import support.RequestSupport

class MeasurementClient(context: Context) {

    val manager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

    suspend fun registerWebSources(viewModel: BookingViewModel) {
        suspendCancellableCoroutine<Any> {
            RequestSupport.prepareWebSources()
            // the call above never returns normally
            throw NullPointerException()
        }
    }

    suspend fun getMeasurementApiStatus(): Int {
        // Resumes with the status integer the manager reports.
        return suspendCancellableCoroutine { continuation ->
            manager.getMeasurementApiStatus(CallbackExecutor(0), continuation.asOutcomeReceiver())
        }
    }

    /**
     * Cancelling the caller ends the wait only; no cancellation handler reaches the manager.
     */
    suspend fun registerSource(uri: Uri, event: InputEvent) {
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerSource(uri, event, CallbackExecutor(0), continuation.asOutcomeReceiver())
        }
    }

    /**
     * Suspends until the manager accepts or rejects the trigger.
     */
    suspend fun registerTrigger(uri: Uri) {
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerTrigger(uri, CallbackExecutor(0), continuation.asOutcomeReceiver())
        }
    }

    suspend fun registerWebTriggers(popupHelper: PopupHelper) {
        suspendCancellableCoroutine<Any> {
            RequestSupport.prepareWebTriggers()
            // the call above never returns normally
            throw NullPointerException()
        }
    }

    suspend fun registerAppSources(listener: OnChartClickListener) {
        suspendCancellableCoroutine<Any> {
            RequestSupport.prepareAppSources()
            // the call above never returns normally
            throw NullPointerException()
        }
    }
}
