package com.evnevik.driver.data.api.datastore

import kotlinx.coroutines.flow.first

/**
 * Suspends until environmentStore emits once, then returns that value; it suspends rather than blocking
 * the thread.
 */
internal suspend fun DataStoreManager.readEnvironmentBlocking() = environmentStore.first()
