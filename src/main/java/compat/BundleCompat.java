/*
 * Thin static wrappers over Android calls: class-checked Parcelable reads from Intents and Bundles
 * under fixed or caller-given keys, and text-layout helpers for BoringLayout, StaticLayout and
 * LineBreakConfig. It also supplies a meta-data flag for PackageManager and casts and registers
 * back-invocation callbacks. No state is kept and each method is a single expression over its
 * arguments, so callers can use them in any order.
 */
package compat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.text.LineBreakConfig;
import android.os.Bundle;
import android.os.Messenger;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import app.belverix.BackInvokedCallbackAdapter;

import com.evnevik.driver.data.model.event.booking.Booking;
import com.evnevik.driver.feature.settings.ui.model.DriverInfo;

public abstract class BundleCompat {

    /**
     * Uses the overload that takes a class; the Object return type leaves the cast to the caller,
     * and the result is null when the extra is absent.
     */
    public static Object getClientCallbackMessenger(Intent intent) {
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static Object getBooking(Bundle bundle) {
        return bundle.getParcelable("booking", Booking.class);
    }

    /**
     * Same read as getBooking but under a caller-chosen key, for bundles that store a Booking
     * elsewhere.
     */
    public static Object getBookingByKey(String key, Bundle bundle) {
        return bundle.getParcelable(key, Booking.class);
    }

    // 128 requests the application's meta-data
    public static PackageManager.ApplicationInfoFlags getMetaDataFlags() {
        return PackageManager.ApplicationInfoFlags.of(128L);
    }

    public static LineBreakConfig.Builder newLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    public static BoringLayout.Metrics isBoring(CharSequence charSequence, TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic) {
        // Passes true for the fallback line spacing flag and null metrics so a new Metrics is
        // built; a null result means the text is not boring and the caller needs another layout.
        return BoringLayout.isBoring(charSequence, textPaint, textDirectionHeuristic, true, (BoringLayout.Metrics) null);
    }

    public static BoringLayout createBoringLayout(CharSequence charSequence, TextPaint textPaint, int i, Layout.Alignment alignment, float f, float f2, BoringLayout.Metrics metrics, boolean z, boolean z2, TextUtils.TruncateAt where, int i2) {
        // The parameter order differs from the constructor's: z stays right after metrics, while
        // z2 moves to the final position, after where and i2.
        return new BoringLayout(charSequence, textPaint, i, alignment, f, f2, metrics, z, where, i2, z2);
    }

    public static OnBackInvokedCallback toOnBackInvokedCallback(Object obj) {
        // Unchecked cast: anything that does not implement OnBackInvokedCallback throws
        // ClassCastException here.
        return (OnBackInvokedCallback) obj;
    }

    public static Object getDeclineBooking(Intent intent) {
        return intent.getParcelableExtra("extra_service_decline_booking", Booking.class);
    }

    public static Object getDriverInfo(Bundle bundle) {
        // Returns null when the bundle holds no DriverInfo under this fixed key.
        return bundle.getParcelable("driverInfo", DriverInfo.class);
    }

    public static Object getDriverInfoByKey(String key, Bundle bundle) {
        return bundle.getParcelable(key, DriverInfo.class);
    }

    public static void setLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig lineBreakConfig) {
        builder.setLineBreakConfig(lineBreakConfig);
    }

    public static void registerOnBackInvokedCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, BackInvokedCallbackAdapter backInvokedCallbackAdapter) {
        // Registers at a fixed priority of 1000000; this compiles only because the adapter
        // implements OnBackInvokedCallback.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, backInvokedCallbackAdapter);
    }
}
