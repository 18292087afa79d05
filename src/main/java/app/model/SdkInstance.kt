/*
 * Bundles instance metadata with initial and current config, storage keyed by instance id, and a
 * task executor.
 */
package app.model

import com.moengage.core.internal.executor.TaskExecutor
import d9.ConfigHolder
import g9.ConfigEntry
import g9.Storage
import q9.SdkConfig

class SdkInstance(
    val instanceMeta: InstanceMeta,
    val initConfig: ConfigHolder,
    var config: SdkConfig
) {
    val storage = Storage(instanceMeta.instanceId, setOf(ConfigEntry(initConfig.retryPolicy)))
    /**
     * Initializers run in order, so storage is already built here.
     */
    val taskExecutor = TaskExecutor(storage)
}
