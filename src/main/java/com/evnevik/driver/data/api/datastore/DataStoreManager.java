/*
 * Wraps the preference data store from DataStoreProvider for one Context. The constructor builds
 * two DataStoreFlow objects over sources taken from that store. The two getters run generated
 * blocks through kotlinx.coroutines.a_2.c and return String results, and the two setters pass
 * generated update blocks, with the caller's continuation, to
 * androidx.datastore.preferences.core.c_2.b.
 */
package com.evnevik.driver.data.api.datastore;

import coroutines.DataStoreFlow;
import coroutines.DataStoreSource;

import datastore.DataStoreProvider;

import android.content.Context;

import androidx.datastore.preferences.core.b_2;

import yb.K_2;

import kotlin.coroutines.Continuation;

public final class DataStoreManager {

    public final Context context;
    public final DataStoreFlow environmentStore;
    public final DataStoreFlow themeStore;

    public DataStoreManager(Context context) {
        this.context = context;
        // The store is fetched again for each flow on the same context, and the two flows differ
        // only in the integer passed to DataStoreFlow.
        DataStoreSource environmentSource = ((b_2) DataStoreProvider.getDataStore(context)).a.b();
        this.environmentStore = new DataStoreFlow(environmentSource, 3);
        DataStoreSource themeSource = ((b_2) DataStoreProvider.getDataStore(context)).a.b();
        this.themeStore = new DataStoreFlow(themeSource, 4);
    }

    /**
     * Get the stored environment
     */
    public final String getEnvironmentBlocking() {
        // The generated block is given this manager, and its result is cast to String, so a
        // non-String result would throw ClassCastException while null passes through.
        return (String) kotlinx.coroutines.a_2.c(K_2.b, new DataStoreManager$getEnvironmentBlocking$1(this, null));
    }


    public final String getThemeNameBlocking() {
        return (String) kotlinx.coroutines.a_2.c(K_2.b, new DataStoreManager$getThemeNameBlocking$1(this, null));
    }

    /**
     * Set the new environment
     */
    public final Object setEnvironment(final String environment, Continuation $completion) {
        // The generated block is given only the new value, not this manager, and c_2.b's return
        // value is handed straight back to the caller.
        return androidx.datastore.preferences.core.c_2.b(DataStoreProvider.getDataStore((Context) this.context),
                new DataStoreManager$setEnvironment$2(environment, null),
                $completion);
    }

    public final Object setThemeName(final String themeName, Continuation $completion) {
        return androidx.datastore.preferences.core.c_2.b(DataStoreProvider.getDataStore((Context) this.context),
                new DataStoreManager$setThemeName$2(themeName, null),
                $completion);
    }
}
