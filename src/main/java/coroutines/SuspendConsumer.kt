/*
 * Lets a suspending lambda collect a flow by forwarding each emitted value to invoke.
 */
package coroutines

import kotlinx.coroutines.flow.FlowCollector

/** A flow collector written as one suspending function of the collected value. */
fun interface SuspendConsumer : FlowCollector<Any?> {
    suspend fun invoke(event: Any?)

    override suspend fun emit(value: Any?) = invoke(value)
}
