package com.evnevik.driver.data.api.datastore

import kotlinx.coroutines.flow.first

/**
 * Suspends until themeStore emits once, then returns that value; it suspends rather than blocking
 * the thread.
 */
private suspend fun DataStoreManager.readEnvironmentBlocking() = themeStore.first()
