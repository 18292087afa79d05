/*
 * Reads and writes the environment and the theme name, both kept in one preferences DataStore.
 * Each value has a flow for watching it and a blocking getter for callers outside coroutines.
 */
package com.evnevik.driver.data.api.datastore

import android.content.Context
import androidx.datastore.preferences.core.edit
import coroutines.DataStoreFlow
import datastore.DataStoreProvider
import kotlinx.coroutines.runBlocking

/**
 * Holds two flows over the same preferences store, one for the environment and one for the theme
 * name, plus setters that write into that store.
 */
class DataStoreManager(val context: Context) {
    /**
     * Both flows read the same store that the setters write into.
     */
    val environmentStore = DataStoreFlow(DataStoreProvider.getDataStore(context).data, 3)
    val themeStore = DataStoreFlow(DataStoreProvider.getDataStore(context).data, 4)

    /** Get the stored environment; blocks the calling thread until it is read. */
    fun getEnvironmentBlocking(): String = runBlocking { readEnvironmentBlocking() as String }

    /**
     * runBlocking stalls the calling thread, the main thread included, until the read finishes;
     * the cast throws if the value read is not a String.
     */
    fun getThemeNameBlocking(): String = runBlocking { readThemeNameBlocking() as String }

    /** Set the new environment */
    suspend fun setEnvironment(environment: String) {
        // edit applies the change atomically and suspends until it is written to disk.
        DataStoreProvider.getDataStore(context).edit { it.setEnvironmentPreference(environment) }
    }

    suspend fun setThemeName(themeName: String) {
        DataStoreProvider.getDataStore(context).edit { it.setThemeNamePreference(themeName) }
    }
}
