/*
 * Holds the current environment in memory, parsed from the data store's stored value at
 * construction. setEnvironment replaces it, persists its stringValue through DataStoreManager and
 * sends it to AnalyticsTracker. Construction also launches collection of the stored environment in
 * the application scope.
 */
package com.evnevik.driver.data.api.environment

import android.content.Context
import coroutines.DataStoreFlow
import utils.AppUtils
import jobs.ApplicationScope
import kotlinx.coroutines.launch
import search.AnalyticsTracker
import config.AppEnvironment
import com.evnevik.driver.data.api.datastore.DataStoreManager

class EnvironmentManager(
    val context: Context,
    scope: ApplicationScope,
    val dataStoreManager: DataStoreManager
) {

    val environmentFlow = DataStoreFlow(dataStoreManager.environmentStore, 5)
    /**
     * Holds the stored environment until setEnvironment assigns another.
     */
    var environment: AppEnvironment = AppUtils.parseEnvironment(dataStoreManager.getEnvironmentBlocking())

    init {
        scope.launch {
            environmentFlow.collect { env ->
            }
        }
    }

    suspend fun setEnvironment(env: AppEnvironment) {
        // This is assigned before the suspending write, so a failed write still leaves the new
        // value in memory.
        environment = env
        dataStoreManager.setEnvironment(env.stringValue)
        AnalyticsTracker.track(context, "environment", env.stringValue)
    }
}
