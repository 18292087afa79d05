/*
 * Wraps another callback so that, when a typeface arrives, it is first applied to a stored
 * TextPaint through the TextAppearance and only then passed on; failure reasons pass straight
 * through.
 */
package app.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class PaintApplyingCallback extends a6.c_2 {
    public final TextAppearance appearance;
    public final Context context;
    public final TextPaint paint;
    public final a6.c_2 delegate;

    public PaintApplyingCallback(TextAppearance textAppearance, Context context, TextPaint textPaint, a6.c_2 callback) {
        this.appearance = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.delegate = callback;
    }

    @Override
    public final void z(int reason) {
        this.delegate.z(reason);
    }

    @Override
    public final void A(Typeface typeface, boolean fromCache) {
        TextPaint textPaint = this.paint;
        // The typeface is applied before delegating, so the delegate sees a paint that already has
        // the new typeface, size and fake styles.
        this.appearance.applyTypeface(this.context, textPaint, typeface);
        this.delegate.A(typeface, fromCache);
    }
}
