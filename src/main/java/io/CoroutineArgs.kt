/*
 * Bundles a two-argument block, a result holder, a parent DataState and the caller's coroutine
 * context into one Message.
 */
package io

import jobs.CompletableResult
import jobs.CompletableResultImpl
import kotlin.coroutines.CoroutineContext

class CoroutineArgs(
    val block: Function2<*, *, *>?,
    producerScope: CompletableResultImpl?,
    val parentJob: DataState?,
    val callerContext: CoroutineContext,
) : Message() {
    val producerScope: CompletableResult? = producerScope
}
