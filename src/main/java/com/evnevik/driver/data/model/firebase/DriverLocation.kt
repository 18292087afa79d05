/*
 * Holds one timestamped location sample with accuracy and two bearings; all fields default to
 * zero, so it can be built without arguments.
 */
package com.evnevik.driver.data.model.firebase

data class DriverLocation(
    private var timestamp: Long = 0L,
    private var latitude: Double = 0.0,
    private var longitude: Double = 0.0,
    private var accuracy: Float = 0F,
    private var bearingDevice: Float = 0F,
    private var bearingCalculated: Double = 0.0
)
