/*
 * Reads text styling from a style resource and applies it to a TextPaint. When the font can be
 * resolved synchronously, it is applied at once. Otherwise the fallback typeface is applied first,
 * and fetchFont swaps in the real font later through PaintApplyingCallback. The typeface and
 * fontLoaded fields are mutable state shared by all of these calls.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import j1.n_2;

public final class TextAppearance {
    public final float letterSpacing;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final boolean hasLetterSpacing;
    public final String fontFamilyName;
    public final int textStyle;
    public final int fontFamily;
    public final ColorStateList shadowColor;
    public Typeface typeface;
    /**
     * Once true, getFontSynchronous and fetchFont return the current typeface without trying to
     * load it again. It is set after every load attempt, whether or not it succeeded.
     */
    public boolean fontLoaded = false;
    /**
     * Zero means there is no font resource: hasFontResource returns false and fetchFont treats the
     * font as already loaded.
     */
    public final int fontResId;

    public final ColorStateList textColor;
    public float textSize;

    public TextAppearance(Context context, int styleResId) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(styleResId, k6.a_2.M);
        this.textSize = obtainStyledAttributes.getDimension(0, 0.0f);
        this.textColor = a.a_2.H(context, obtainStyledAttributes, 3);
        a.a_2.H(context, obtainStyledAttributes, 4);
        a.a_2.H(context, obtainStyledAttributes, 5);
        this.textStyle = obtainStyledAttributes.getInt(2, 0);
        this.fontFamily = obtainStyledAttributes.getInt(1, 1);
        // Index 12 is preferred when the style defines it, otherwise 10 is used; the same index
        // supplies both the resource id and the family name.
        int fontIdIndex = obtainStyledAttributes.hasValue(12) ? 12 : 10;
        this.fontResId = obtainStyledAttributes.getResourceId(fontIdIndex, 0);
        this.fontFamilyName = obtainStyledAttributes.getString(fontIdIndex);
        obtainStyledAttributes.getBoolean(14, false);
        this.shadowColor = a.a_2.H(context, obtainStyledAttributes, 6);
        this.shadowDx = obtainStyledAttributes.getFloat(7, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(8, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(9, 0.0f);
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(styleResId, k6.a_2.A);
        // Letter spacing is applied only when the style set it, so an absent value never
        // overwrites the paint's spacing with 0.
        this.hasLetterSpacing = obtainStyledAttributes2.hasValue(0);
        this.letterSpacing = obtainStyledAttributes2.getFloat(0, 0.0f);
        obtainStyledAttributes2.recycle();
    }

    /**
     * Fills typeface only while it is null, first from the family name, then from fontFamily: 1
     * gives sans serif, 2 serif, 3 monospace, anything else the default. Example: no name,
     * fontFamily 2, textStyle 1 gives bold serif.
     */
    public final void createFallbackTypeface() {
        if (this.typeface == null) {
            String familyName = this.fontFamilyName;
            if (familyName != null) {
                int style = this.textStyle;
                this.typeface = Typeface.create(familyName, style);
            }
        }
        if (this.typeface == null) {
            int familyType = this.fontFamily;
            if (familyType != 1) {
                if (familyType != 2) {
                    if (familyType != 3) {
                        this.typeface = Typeface.DEFAULT;
                    } else {
                        this.typeface = Typeface.MONOSPACE;
                    }
                } else {
                    this.typeface = Typeface.SERIF;
                }
            } else {
                this.typeface = Typeface.SANS_SERIF;
            }
            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    /**
     * Loads the resource blocking unless the context is restricted, and restyles the result. A
     * null result or a thrown exception falls back to createFallbackTypeface. Either way the font
     * is then marked loaded.
     */
    public final Typeface getFontSynchronous(Context context) {
        if (fontLoaded) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                Typeface creation = n_2.b(context, this.fontResId);
                this.typeface = creation;
                if (creation != null) {
                    this.typeface = Typeface.create(creation, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            }
        }
        createFallbackTypeface();
        fontLoaded = true;
        return this.typeface;
    }

    /**
     * With resId 0 or a font already loaded, callback.A receives the current typeface and true at
     * once. Otherwise a FontCallbackAdapter gets the result; a restricted context passes -4 to its
     * a. A missing resource reports 1 and other errors report -3, each marking the font loaded.
     */
    public final void fetchFont(Context context, a6.c_2 callback) {
        if (hasFontResource(context)) {
            getFontSynchronous(context);
        } else {
            createFallbackTypeface();
        }
        int resId = this.fontResId;
        if (resId == 0) {
            fontLoaded = true;
        }
        if (fontLoaded) {
            callback.A(this.typeface, true);
            return;
        }
        try {
            j1.b_2 font = new FontCallbackAdapter(this, callback);
            ThreadLocal threadcache = n_2.a;
            if (context.isRestricted()) {
                font.a(-4);
            } else {
                n_2.c(context, resId, new TypedValue(), 0, font, false, false);
            }
        } catch (Resources.NotFoundException e) {
            fontLoaded = true;
            callback.z(1);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            fontLoaded = true;
            callback.z(-3);
        }
    }

    /**
     * True only for a non-zero id in an unrestricted context whose lookup, made with no callback
     * and the last flag true, returns non-null.
     */
    public final boolean hasFontResource(Context context) {
        int resId = this.fontResId;
        if (resId == 0) {
            return false;
        }
        ThreadLocal threadcache = n_2.a;
        if (!context.isRestricted()) {
            return n_2.c(context, resId, new TypedValue(), 0, null, false, true) != null;
        }
        return false;
    }

    public final void applyToPaint(Context context, TextPaint textPaint, a6.c_2 callback) {
        applyFontAsync(context, textPaint, callback);
        // Opaque black is used when no text color was styled; the shadow color below defaults to
        // 0, which is transparent.
        int defaultColor = -16777216;
        ColorStateList colorStateList = this.textColor;
        if (colorStateList != null) {
            defaultColor = colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor());
        }
        textPaint.setColor(defaultColor);
        int defaultColor2 = 0;
        ColorStateList colorStateList2 = this.shadowColor;
        if (colorStateList2 != null) {
            defaultColor2 = colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor());
        }
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, defaultColor2);
    }

    public final void applyFontAsync(Context context, TextPaint textPaint, a6.c_2 callback) {
        if (hasFontResource(context)) {
            Typeface font = getFontSynchronous(context);
            applyTypeface(context, textPaint, font);
            return;
        }
        createFallbackTypeface();
        applyTypeface(context, textPaint, this.typeface);
        fetchFont(context, new PaintApplyingCallback(this, context, textPaint, callback));
    }

    public final void applyTypeface(Context context, TextPaint tp, Typeface typeface) {
        Typeface newTypeface = android.support.v4.media.session.a_2.F(context.getResources().getConfiguration(), typeface);
        if (newTypeface != null) {
            typeface = newTypeface;
        }
        tp.setTypeface(typeface);
        // Style bits that are requested but missing from the typeface are faked. Example:
        // textStyle 3 on a typeface of style 1 gives 3 & ~1 = 2, so no fake bold but a -0.25
        // italic skew.
        int needsFakeStyles = (~typeface.getStyle()) & this.textStyle;
        tp.setFakeBoldText((needsFakeStyles & 1) != 0);
        tp.setTextSkewX((needsFakeStyles & 2) != 0 ? -0.25f : 0.0f);
        tp.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            tp.setLetterSpacing(this.letterSpacing);
        }
    }
}
