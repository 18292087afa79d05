/*
 * A value snapshot built by DriverStatusManager.currentStatus; the optional fields default to
 * empty or null.
 */
package status

import android.os.Build

/**
 * Battery level in percent, charging and power-saver state of the device, with the app version and
 * the shift, vehicle type and driver status the app last set (the location upload sends them).
 */
data class DeviceStatus(
    val battery: Float,
    val isCharging: Boolean,
    val isPowerSaverMode: Boolean,
    val appVersion: String = "",
    val shiftId: String? = null,
    val vehicleType: String? = null,
    val status: String? = null,
) {
    /**
     * Brand and model are read from Build on each access and are not constructor properties, so
     * equals and copy leave them out.
     */
    val deviceBrand: String get() = Build.BRAND
    val deviceModel: String get() = Build.MODEL
}
