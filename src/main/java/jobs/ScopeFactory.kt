/*
 * Builds coroutine scopes on a given dispatcher, and exposes the IO dispatcher for that use.
 */
package jobs

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** A scope that lives as long as the application. */
typealias ApplicationScope = CoroutineScope

object DispatcherSet {
    val io: CoroutineDispatcher get() = Dispatchers.IO
}

object ScopeFactory {
    /**
     * SupervisorJob stops one failed child from cancelling the scope's other coroutines.
     */
    fun create(dispatcher: CoroutineDispatcher): ApplicationScope = CoroutineScope(SupervisorJob() + dispatcher)
}
