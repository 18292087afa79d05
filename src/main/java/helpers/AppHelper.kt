/*
 * Static helpers, callable from Java through @JvmStatic, for app-wide services: remote config,
 * system services, intents, pixel conversion, and permission and device checks. Feature flags read
 * their values from remote config, so they follow whatever values were last activated.
 */
package helpers

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object AppHelper {
    /**
     * getInstance returns the default app's single instance, so every caller shares the same
     * fetched and activated values.
     */
    @JvmStatic
    fun remoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    @JvmStatic
    fun notificationManager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @JvmStatic
    fun intentFor(context: Context, cls: Class<*>): Intent = Intent(context, cls)

    /**
     * The result is truncated: 3 dp at density 2.625 gives 7.875, which returns 7.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    /**
     * Identical to intentFor, which it forwards to.
     */
    @JvmStatic
    fun createIntent(context: Context, cls: Class<*>): Intent = intentFor(context, cls)

    /** The online service tracks location in the foreground, so it is started only with the location permission. */
    @JvmStatic
    fun shouldStartService(context: Context): Boolean =
        androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED

    /** Feature flags come from remote config (defaults in res/xml/firebase_remote_defaults.xml). */
    @JvmStatic
    fun featureFlags(): FeatureFlags = FeatureFlags { remoteConfig().getBoolean(it) }

    /**
     * Reads the device's location switch, not the app's permission; hasLocationPermission checks
     * the permission.
     */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean =
        androidx.core.location.LocationManagerCompat.isLocationEnabled(
            context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager)

    /**
     * Runs the same check as shouldStartService: whether fine location is granted.
     */
    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean = shouldStartService(context)

    /** Whether the app may draw over other apps (the overlay bubble). */
    @JvmStatic
    fun hasOverlayPermission(context: Context): Boolean = android.provider.Settings.canDrawOverlays(context)

    /** Whether notifications may be posted (a runtime permission from Android 13). */
    @JvmStatic
    fun hasNotificationPermission(context: Context): Boolean =
        androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()
}
