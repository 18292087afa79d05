package com.evnevik.driver.data.api.datastore

import kotlinx.coroutines.flow.first

/**
 * Suspends until environmentStore emits once, then returns that first value without further
 * collection.
 */
private suspend fun DataStoreManager.readThemeNameBlocking() = environmentStore.first()
