/*
 * Routes font-load results to one of two callback styles, chosen by kind. With kind 0, set by the
 * TextAppearance constructor, a loaded typeface is restyled with the appearance's text style,
 * stored on the appearance, marked loaded and handed to the a6.c_2 callback; a failure marks the
 * appearance loaded and forwards the reason. With kind 1, set by the other constructor, success
 * passes the typeface to the continuation, and failure passes it an IllegalStateException that
 * names the font and the reason.
 */
package app.text;

import G0.s_2;

import android.graphics.Typeface;

import kotlin.Result;

import yb.f_2;
import yb.g_2;

public final class FontCallbackAdapter extends j1.b_2 {
    /**
     * 0 selects the TextAppearance path; any other value, including the 1 set by the second
     * constructor, takes the continuation path.
     */
    public final int kind;
    public final Object callback;
    public final Object target;

    public FontCallbackAdapter(TextAppearance target, a6.c_2 callback) {
        super();
        this.kind = 0;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void j(Typeface typeface) {
        switch (this.kind) {
            case 0:
                TextAppearance appearance = (TextAppearance) this.target;
                Typeface cached = Typeface.create(typeface, appearance.textStyle);
                appearance.typeface = cached;
                appearance.fontLoaded = true;
                Typeface resolved = appearance.typeface;
                ((a6.c_2) this.callback).A(resolved, false);
                break;
            default:
                f_2 onSuccess = (f_2) this.callback;
                int resultMarker = Result.t;
                onSuccess.j(typeface);
                break;
        }
    }

    @Override
    public final void i(int reason) {
        switch (this.kind) {
            case 0:
                TextAppearance appearance = (TextAppearance) this.target;
                // Marking the font loaded even on failure makes later fetchFont calls report the
                // current typeface at once instead of requesting the font again.
                appearance.fontLoaded = true;
                ((a6.c_2) this.callback).z(reason);
                break;
            default:
                f_2 continuation = (f_2) this.callback;
                s_2 font = (s_2) this.target;
                IllegalStateException illegalStateException = new IllegalStateException("Unable to load font " + font + " (reason=" + reason + ")");
                continuation.o(illegalStateException);
                break;
        }
    }

    public FontCallbackAdapter(g_2 callback, s_2 target) {
        super();
        this.kind = 1;
        this.callback = callback;
        this.target = target;
    }
}
