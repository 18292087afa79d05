/*
 * Keeps the driver's shift, vehicle type and status in memory and combines them with live battery,
 * power and app-version readings into a DeviceStatus.
 */
package status

import android.content.Context

/** The driver's current shift and vehicle type, as the app last set them. */
class DriverStatusManager(val context: Context) {
    var shiftId: String? = null
    var vehicleType: String? = null
    var status: String? = null
        /**
         * Can be set only through setStatus. Like the other fields, it lives in memory and starts
         * as null.
         */
        private set

    fun setStatus(status: String) {
        this.status = status
    }

    /** The device's battery level, charging and power-saver state now. */
    fun currentStatus(): DeviceStatus {
        val battery = context.getSystemService(Context.BATTERY_SERVICE) as android.os.BatteryManager
        val power = context.getSystemService(Context.POWER_SERVICE) as android.os.PowerManager
        // Capacity is an integer percent turned into a Float, and a null versionName becomes an
        // empty string.
        return DeviceStatus(
            battery.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY).toFloat(),
            battery.isCharging,
            power.isPowerSaveMode,
            context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty(),
            shiftId,
            vehicleType,
            status,
        )
    }
}
