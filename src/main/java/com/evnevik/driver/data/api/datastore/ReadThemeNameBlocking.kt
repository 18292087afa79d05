package com.evnevik.driver.data.api.datastore

import kotlinx.coroutines.flow.first

/**
 * Suspends until themeStore emits once, then returns that first value without further
 * collection.
 */
internal suspend fun DataStoreManager.readThemeNameBlocking() = themeStore.first()
