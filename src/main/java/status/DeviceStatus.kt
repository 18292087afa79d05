package status

/** Battery level in percent, charging and power-saver state of the device. */
data class DeviceStatus(val battery: Float, val isCharging: Boolean, val isPowerSaverMode: Boolean)
