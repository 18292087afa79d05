/*
 * Supplies one of three window-related objects from a WindowModule, chosen by the index given at
 * construction. Index 0 returns its windowStyle as a DialogStyle and index 1 its floatingState as
 * a FloatingState. Any other index looks up the layout inflater system service through the
 * module's context, which must be an Application. Each result goes through
 * AnalyticsTracker.checkNotNull before it is returned.
 */
package app.provider;

import app.dialog.DialogStyle;
import app.popup.FloatingState;

import inject.Provider;

import search.AnalyticsTracker;

import android.app.Application;
import android.view.LayoutInflater;

public final class LayoutProvider implements Provider {
    public LayoutProvider(WindowModule module, int i) {
        this.caseIndex = i;
        this.module = module;
    }

    public final int caseIndex;
    public final WindowModule module;

    @Override
    public final Object get() {
        LayoutInflater layoutInflater;
        switch (this.caseIndex) {
            case 0:
                DialogStyle dialogStyle = (DialogStyle) this.module.windowStyle;
                AnalyticsTracker.checkNotNull(dialogStyle);
                return dialogStyle;
            case 1:
                FloatingState floatingState = (FloatingState) this.module.floatingState;
                AnalyticsTracker.checkNotNull(floatingState);
                return floatingState;
            default:
                // Every index above 1 reaches this branch, and the service is looked up again on
                // each get call instead of being kept.
                layoutInflater = (LayoutInflater) ((Application) this.module.context).getSystemService("layout_inflater");
                AnalyticsTracker.checkNotNull(layoutInflater);
                return layoutInflater;
        }
    }
}
