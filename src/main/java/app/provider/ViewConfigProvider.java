/*
 * Builds window styles, display metrics or a Glide request manager, chosen by the index set at
 * construction. Cases 4 and the default read an Application from contextProvider, and all other
 * cases read DisplayMetrics from it, so the wired provider must match the index. Each style case
 * makes a new DialogStyle sized as a fraction of the screen's pixel dimensions, with fixed dim,
 * alpha, gravity, flag and Boolean values. Case 4 produces a DisplayMetrics from the window
 * manager's default display, the same type the style cases consume.
 */
package app.provider;

import app.dialog.DialogStyle;
import app.display.DisplayModule;
import app.image.HolderTransformer;

import inject.Provider;

import search.AnalyticsTracker;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class ViewConfigProvider implements Provider {
    public ViewConfigProvider(Object obj, Provider provider, int i) {
        this.caseIndex = i;
        this.owner = obj;
        this.contextProvider = provider;
    }

    /**
     * Input for every case: DisplayMetrics for cases 0 to 3 and 5 to 8, an Application for case 4
     * and the default.
     */
    public final Provider contextProvider;
    public final int caseIndex;
    public final Object owner;

    @Override
    public final Object get() {
        switch (this.caseIndex) {
            case 0:
                // Each case casts owner to DisplayModule or HolderTransformer and calls getClass
                // on it. The result is discarded, but the call throws if owner is null or of the
                // wrong type, and no field of the module is read.
                DisplayMetrics windowMetrics = (DisplayMetrics) this.contextProvider.get();
                ((DisplayModule) this.owner).getClass();
                DialogStyle win = new DialogStyle();
                win.dimAmount = 0.3f;
                win.alpha = 0.3f;
                // The float product is truncated toward zero: a 2400 by 1080 display gives a
                // height of (int)(2400 * 0.5f) = 1200 and a width of (int)(1080 * 0.9f) = 972.
                win.windowHeight = (int) (((float) windowMetrics.heightPixels) * 0.5f);
                win.width = (int) (((float) windowMetrics.widthPixels) * 0.9f);
                win.gravity = 48;
                win.flags = 65824;
                win.xPalindrome = -1;
                win.yPalindrome = -2;
                win.cancelableOutside = Boolean.TRUE;
                win.handleBack = Boolean.TRUE;
                win.outMostCancelable = Boolean.TRUE;
                return win;
            // Builds a DialogStyle equal field for field to case 0's, yet a separate instance on
            // every call.
            case 1:
                DisplayMetrics windowMetrics2 = (DisplayMetrics) this.contextProvider.get();
                ((DisplayModule) this.owner).getClass();
                DialogStyle win2 = new DialogStyle();
                win2.dimAmount = 0.3f;
                win2.alpha = 0.3f;
                win2.windowHeight = (int) (((float) windowMetrics2.heightPixels) * 0.5f);
                win2.width = (int) (((float) windowMetrics2.widthPixels) * 0.9f);
                win2.gravity = 48;
                win2.flags = 65824;
                win2.xPalindrome = -1;
                win2.yPalindrome = -2;
                win2.cancelableOutside = Boolean.TRUE;
                win2.handleBack = Boolean.TRUE;
                win2.outMostCancelable = Boolean.TRUE;
                return win2;
            // Full screen width, with 80% of the height computed in double: a 2400-pixel height
            // gives (int)(0.8 * 2400) = 1920. Unlike cases 0 and 1, all three Boolean options are
            // FALSE and gravity is 17.
            case 2:
                DisplayMetrics displayMetrics = (DisplayMetrics) this.contextProvider.get();
                ((DisplayModule) this.owner).getClass();
                DialogStyle win3 = new DialogStyle();
                win3.windowHeight = (int) (0.8d * ((double) displayMetrics.heightPixels));
                win3.width = displayMetrics.widthPixels;
                win3.dimAmount = 1.0f;
                win3.alpha = 0.5f;
                win3.gravity = 17;
                win3.flags = 327970;
                win3.xPalindrome = -2;
                win3.yPalindrome = -2;
                win3.cancelableOutside = Boolean.FALSE;
                win3.handleBack = Boolean.FALSE;
                win3.outMostCancelable = Boolean.FALSE;
                return win3;
            // Same height rule as case 2 but 70% of the width, so a 1080-pixel width gives
            // (int)(1080 * 0.7f) = 756; dimAmount is 0.6 and alpha 1.0.
            case 3:
                DisplayMetrics metrics = (DisplayMetrics) this.contextProvider.get();
                ((DisplayModule) this.owner).getClass();
                DialogStyle win4 = new DialogStyle();
                win4.windowHeight = (int) (0.8d * ((double) metrics.heightPixels));
                win4.width = (int) (((float) metrics.widthPixels) * 0.7f);
                win4.dimAmount = 0.6f;
                win4.alpha = 1.0f;
                win4.gravity = 17;
                win4.flags = 327970;
                win4.xPalindrome = -2;
                win4.yPalindrome = -2;
                win4.cancelableOutside = Boolean.FALSE;
                win4.handleBack = Boolean.FALSE;
                win4.outMostCancelable = Boolean.FALSE;
                return win4;
            // Here contextProvider must yield an Application. The default display's metrics are
            // written into a new DisplayMetrics on each call, so every call reads the display
            // afresh.
            case 4:
                Context context = (Application) this.contextProvider.get();
                ((DisplayModule) this.owner).getClass();
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(dm);
                return dm;
            // Takes 90% of both dimensions, with alpha and dim both 0.8, and uses a flag value
            // that differs from cases 2 and 3. Case 8 repeats these settings exactly.
            case 5:
                DisplayMetrics displayMetrics4 = (DisplayMetrics) this.contextProvider.get();
                ((DisplayModule) this.owner).getClass();
                DialogStyle win5 = new DialogStyle();
                win5.windowHeight = (int) (((float) displayMetrics4.heightPixels) * 0.9f);
                win5.width = (int) (((float) displayMetrics4.widthPixels) * 0.9f);
                win5.alpha = 0.8f;
                win5.dimAmount = 0.8f;
                win5.gravity = 17;
                win5.flags = 327938;
                win5.xPalindrome = -2;
                win5.yPalindrome = -2;
                win5.cancelableOutside = Boolean.FALSE;
                win5.handleBack = Boolean.FALSE;
                win5.outMostCancelable = Boolean.FALSE;
                return win5;
            // Same size as case 2, but alpha is 0.4, the flag value is case 5's, and both
            // xPalindrome and yPalindrome are -1.
            case 6:
                DisplayMetrics displayMetrics5 = (DisplayMetrics) this.contextProvider.get();
                ((DisplayModule) this.owner).getClass();
                DialogStyle win6 = new DialogStyle();
                win6.windowHeight = (int) (0.8d * ((double) displayMetrics5.heightPixels));
                win6.width = displayMetrics5.widthPixels;
                win6.dimAmount = 1.0f;
                win6.alpha = 0.4f;
                win6.gravity = 17;
                win6.flags = 327938;
                win6.xPalindrome = -1;
                win6.yPalindrome = -1;
                win6.cancelableOutside = Boolean.FALSE;
                win6.handleBack = Boolean.FALSE;
                win6.outMostCancelable = Boolean.FALSE;
                return win6;
            // Sized like case 3, with dimAmount 0.6, alpha 0.9, case 5's flag value, xPalindrome
            // -1 and yPalindrome -2.
            case 7:
                DisplayMetrics displayMetrics6 = (DisplayMetrics) this.contextProvider.get();
                ((DisplayModule) this.owner).getClass();
                DialogStyle win7 = new DialogStyle();
                win7.windowHeight = (int) (0.8d * ((double) displayMetrics6.heightPixels));
                win7.width = (int) (((float) displayMetrics6.widthPixels) * 0.7f);
                win7.dimAmount = 0.6f;
                win7.alpha = 0.9f;
                win7.gravity = 17;
                win7.flags = 327938;
                win7.xPalindrome = -1;
                win7.yPalindrome = -2;
                win7.cancelableOutside = Boolean.FALSE;
                win7.handleBack = Boolean.FALSE;
                win7.outMostCancelable = Boolean.FALSE;
                return win7;
            case 8:
                DisplayMetrics displayMetrics7 = (DisplayMetrics) this.contextProvider.get();
                ((DisplayModule) this.owner).getClass();
                DialogStyle win8 = new DialogStyle();
                win8.windowHeight = (int) (((float) displayMetrics7.heightPixels) * 0.9f);
                win8.width = (int) (((float) displayMetrics7.widthPixels) * 0.9f);
                win8.alpha = 0.8f;
                win8.dimAmount = 0.8f;
                win8.gravity = 17;
                win8.flags = 327938;
                win8.xPalindrome = -2;
                win8.yPalindrome = -2;
                win8.cancelableOutside = Boolean.FALSE;
                win8.handleBack = Boolean.FALSE;
                win8.outMostCancelable = Boolean.FALSE;
                return win8;
            // Any index above 8 lands here. owner must be a HolderTransformer and contextProvider
            // must yield an Application, and the RequestManager is the one Glide.with returns for
            // that application.
            default:
                Application application = (Application) this.contextProvider.get();
                ((HolderTransformer) this.owner).getClass();
                RequestManager with = Glide.with(application);
                AnalyticsTracker.checkNotNull(with);
                return with;
        }
    }
}
