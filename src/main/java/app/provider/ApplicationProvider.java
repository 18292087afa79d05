/*
 * Hands out one of two dependencies, chosen by the index fixed at construction. Index 0 reads an
 * Application from a CrashlyticsModule's value, and any other index reads a SettingsStore from a
 * BridgeHolder's value. Each result goes through AnalyticsTracker.checkNotNull before it is
 * returned, so the object passed as module must be of the type its index expects.
 */
package app.provider;

import app.bridge.BridgeHolder;
import app.module.CrashlyticsModule;
import app.settings.SettingsStore;

import inject.Provider;

import search.AnalyticsTracker;

import android.app.Application;

public final class ApplicationProvider implements Provider {
    public ApplicationProvider(Object obj, int i) {
        this.caseIndex = i;
        this.module = obj;
    }

    public final int caseIndex;
    public final Object module;

    @Override
    public final Object get() {
        switch (this.caseIndex) {
            case 0:
                {
                    Application application = (Application) ((CrashlyticsModule) this.module).value;
                    AnalyticsTracker.checkNotNull(application);
                    return application;
                }
            // Every index other than 0 lands here, so module must then be a BridgeHolder, or the
            // cast throws ClassCastException.
            default:
                {
                    SettingsStore settingsStore = (SettingsStore) ((BridgeHolder) this.module).value;
                    AnalyticsTracker.checkNotNull(settingsStore);
                    return settingsStore;
                }
        }
    }
}
