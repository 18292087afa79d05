/*
 * Wraps single Android calls for notification channels and drawing. The channel factories build
 * NotificationChannel objects with fixed ids and the caller's name; these take effect only once
 * the caller hands them to NotificationManager, and enableLights and enableVibration must be
 * applied before that. The delete helpers target ids that differ from those the factories create.
 * The canvas, paint and StaticLayout methods are plain pass-throughs.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.StaticLayout;

public abstract class SdkCompat {

    public static void deleteScatteringChannel(NotificationManager notificationManager) {
        // Removes the id without the trailing 1, not the id createScatteringChannel builds, so
        // these two methods never act on the same channel.
        notificationManager.deleteNotificationChannel("evnevik_channel_scattering");
    }

    public static NotificationChannel createLocationChannel(String channelCategoryName) {
        // The third argument is the importance; this channel uses 1, while every other factory
        // here uses 4.
        return new NotificationChannel("evnevik_channel_location", channelCategoryName, 1);
    }

    public static NotificationChannel createScatteringChannel(String channelCategoryName) {
        return new NotificationChannel("evnevik_channel_scattering1", channelCategoryName, 4);
    }

    public static NotificationChannel createAvailabilityChannel(String channelCategoryName) {
        return new NotificationChannel("com.google.android.gms.availability", channelCategoryName, 4);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        // Returns null if no channel with this id has been created yet.
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createDispatchChannel(String channelCategoryName) {
        return new NotificationChannel("evnevik_channel_dispatch6", channelCategoryName, 4);
    }

    public static void noop() {
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }

    public static void deleteLegacyDispatchChannel(NotificationManager notificationManager) {
        // Targets the id ending in 5, which is separate from the id ending in 6 that
        // createDispatchChannel builds.
        notificationManager.deleteNotificationChannel("evnevik_channel_dispatch5");
    }

    public static void clipOutRect(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }

    public static void setFontVariationSettings(Paint paint, String str) {
        paint.setFontVariationSettings(str);
    }

    public static void setJustificationMode(StaticLayout.Builder builder, int i) {
        builder.setJustificationMode(i);
    }

    public static NotificationChannel createChangesChannel(String channelCategoryName) {
        return new NotificationChannel("evnevik_channel_changes", channelCategoryName, 4);
    }

    public static NotificationChannel createPaymentChannel(String channelCategoryName) {
        return new NotificationChannel("evnevik_channel_payment", channelCategoryName, 4);
    }

    public static void enableVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }
}
