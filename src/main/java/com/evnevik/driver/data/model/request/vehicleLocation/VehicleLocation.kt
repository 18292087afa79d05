/*
 * Holds one position fix with its accuracy, speed, three bearing values, ETA and timestamp,
 * serialized by Gson under snake_case keys. Callers read it only through the calculated bearing,
 * the timestamp and a LatLng built from latitude and longitude. The other values travel to the
 * server and count in equality.
 */
package com.evnevik.driver.data.model.request.vehicleLocation

import com.google.gson.annotations.SerializedName

import com.google.android.gms.maps.model.LatLng

class VehicleLocation(
    @field:SerializedName("accuracy") private val accuracy: Int,
    @field:SerializedName("bearing") private val bearing: Double,
    @field:SerializedName("eta_minutes") private val etaMinutes: Int,
    @field:SerializedName("latitude") private val latitude: Double,
    @field:SerializedName("longitude") private val longitude: Double,
    @field:SerializedName("speed") private val speed: Int,
    @field:SerializedName("bearing_calculated") private val bearingCalculated: Double,
    @field:SerializedName("timestamp") private val timestamp: Long,
    @field:SerializedName("bearing_device") private val bearingDevice: Double
) {
    fun getBearingCalculated(): Double = bearingCalculated

    /**
     * Builds a new LatLng from the stored coordinates on every call; nothing is cached.
     */
    fun toLatLng(): LatLng = LatLng(latitude, longitude)

    fun getTimestamp(): Long = timestamp

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VehicleLocation) return false

        // Doubles are compared by total order (NaN equals NaN, -0.0 differs from 0.0)
        if (accuracy != other.accuracy) return false
        if (bearing.compareTo(other.bearing) != 0) return false
        if (etaMinutes != other.etaMinutes) return false
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (speed != other.speed) return false
        if (bearingCalculated.compareTo(other.bearingCalculated) != 0) return false
        if (timestamp != other.timestamp) return false
        if (bearingDevice.compareTo(other.bearingDevice) != 0) return false

        return true
    }

    /**
     * Double.hashCode works on the bit pattern, so it agrees with the compareTo checks in equals.
     * 0.0 and -0.0 hash differently and every NaN hashes alike, which keeps equal objects on equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = accuracy
        result = 31 * result + bearing.hashCode()
        result = 31 * result + etaMinutes
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + speed
        result = 31 * result + bearingCalculated.hashCode()
        // Long.hashCode folds the high and low 32 bits together with xor, so timestamps far apart
        // can still collide.
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + bearingDevice.hashCode()
        return result
    }

    override fun toString(): String {
        return "VehicleLocation(accuracy=$accuracy, bearing=$bearing, etaMinutes=$etaMinutes, latitude=$latitude, longitude=$longitude, speed=$speed, bearingCalculated=$bearingCalculated, timestamp=$timestamp, bearingDevice=$bearingDevice)"
    }

}
