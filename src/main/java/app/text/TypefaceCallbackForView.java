/*
 * Unless cancelled, passes the loaded typeface, or the stored fallback on failure, to j of the
 * owner's target, and calls h(false) on that target when j returns true.
 */
package app.text;

import android.graphics.Typeface;

public final class TypefaceCallbackForView extends a6.c_2 {
    /**
     * Once set, both callbacks return without touching the owner's target.
     */
    public boolean cancelled;
    public final Typeface fallbackTypeface;
    public final app.bridge.ChartPopupListener owner;

    public TypefaceCallbackForView(app.bridge.ChartPopupListener owner, Typeface fallbackTypeface) {
        this.fallbackTypeface = fallbackTypeface;
        this.owner = owner;
    }

    @Override
    public final void A(Typeface typeface, boolean fromCache) {
        if (this.cancelled) {
            return;
        }
        com.google.android.material.internal.b_2 delegate = (com.google.android.material.internal.b_2) this.owner.target;
        if (delegate.j(typeface)) {
            delegate.h(false);
        }
    }

    @Override
    public final void z(int reason) {
        if (this.cancelled) {
            return;
        }
        com.google.android.material.internal.b_2 delegate = (com.google.android.material.internal.b_2) this.owner.target;
        if (delegate.j(this.fallbackTypeface)) {
            delegate.h(false);
        }
    }
}
