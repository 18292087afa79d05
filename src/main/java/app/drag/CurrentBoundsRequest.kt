/*
 * Pairs a lambda that supplies the current bounds with a cancellable continuation. toString first
 * passes the continuation context's CoroutineKeys.Key entry to requireJob, then prints the hash
 * code in hex and calls currentBounds() again each time.
 */
package app.drag

import jobs.CancellableContinuation
import jobs.ContinuationSink
import jobs.CoroutineKeys
import jobutil.requireJob

class CurrentBoundsRequest(
    val currentBounds: () -> Any?,
    continuation: ContinuationSink<*>
) {
    val continuation: CancellableContinuation<*> = continuation

    override fun toString(): String {
        requireJob(continuation.context[CoroutineKeys.Key])
        return "Request@${hashCode().toString(16)}" +
            "(currentBounds()=${currentBounds()}, continuation=$continuation)"
    }
}
