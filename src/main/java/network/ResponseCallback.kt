/*
 * Adapts task-completion and call callbacks to one coroutine continuation, so a suspended caller
 * resumes with a result, an exception or a cancellation. Each callback resumes the continuation
 * once.
 */
package network

import app.booking.internal.ApiResponse
import app.booking.internal.Call
import app.booking.internal.Callback
import jobs.CancellableContinuation
import jobs.ContinuationSink
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.HttpException
import tasks.OnCompleteListener
import tasks.Task
import tasks.TaskImpl

class ResponseCallback<T>(continuation: CancellableContinuation<T?>) :
    OnCompleteListener<T>, Callback<T> {

    val continuation: ContinuationSink<T?> = continuation

    override fun onComplete(task: Task<T>) {
        // An exception is checked before cancellation, and the cast means a task that is not a
        // TaskImpl throws ClassCastException.
        val exception = task.getException()
        if (exception != null) {
            continuation.resumeWithException(exception)
        } else if ((task as TaskImpl<*>).canceled) {
            continuation.cancel(null)
        } else {
            continuation.resume(task.getResult())
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        continuation.resumeWithException(t)
    }

    override fun onResponse(call: Call<T>, response: ApiResponse<T?>) {
        // A non-successful HTTP status becomes an HttpException, while a successful response can
        // still resume with a null body.
        if (response.rawResponse.isSuccessful) {
            continuation.resume(response.body)
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }
}
