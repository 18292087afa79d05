/*
 * Bundles a driver's status snapshot: device and app state, shift, vehicle, feature and booking
 * ids. Only platform and debug have defaults, "ANDROID" and false; shiftId, vehicleCode and
 * currentBooking may be null.
 */
package com.evnevik.driver.data.model.firebase

data class DriverStatus(
    val status: String,
    private val timestamp: Long,
    private val tripsDispatched: List<String>,
    val battery: Float,
    val charging: Boolean,
    private val areNotificationsEnabled: Boolean,
    val powerSaverMode: Boolean,
    val appVersion: String,
    val deviceName: String,
    val platform: String = "ANDROID",
    val debug: Boolean = false,
    val shiftId: String?,
    private val etaMins: Int,
    val vehicleCode: String?,
    val featuresDriver: List<Int>,
    val featuresVehicle: List<Int>,
    val bookings: List<Int>,
    val currentBooking: Int?
)
