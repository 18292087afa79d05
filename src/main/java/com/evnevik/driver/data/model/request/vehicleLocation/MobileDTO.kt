/*
 * Describes the device that sends a report: its name, platform, app version, debug flag, battery
 * level and charging state, each written by Gson under a snake_case key. The fields are private
 * and have no getters, so outside code can only build the object, compare it or print it.
 */
package com.evnevik.driver.data.model.request.vehicleLocation

import com.google.gson.annotations.SerializedName

class MobileDTO(
    @field:SerializedName("device_name")
    private val deviceName: String,
    @field:SerializedName("platform") private val platform: String,
    @field:SerializedName("app_version") private val appVersion: String,
    @field:SerializedName("debug") private val debug: Boolean,
    @field:SerializedName("battery") private val battery: Int,
    @field:SerializedName("charging") private val charging: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MobileDTO) return false

        if (deviceName != other.deviceName) return false
        if (platform != other.platform) return false
        if (appVersion != other.appVersion) return false
        if (debug != other.debug) return false
        if (battery != other.battery) return false
        if (charging != other.charging) return false

        return true
    }

    /**
     * Folds the six fields in declaration order with the factor 31. Battery enters as its raw Int
     * and is then multiplied once more for charging, so two objects that differ only by battery 50
     * versus 51 get hashes exactly 31 apart.
     */
    override fun hashCode(): Int {
        var result = deviceName.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + debug.hashCode()
        result = 31 * result + battery
        result = 31 * result + charging.hashCode()
        return result
    }

    override fun toString(): String {
        return "MobileDTO(deviceName=$deviceName, platform=$platform, appVersion=$appVersion, debug=$debug, battery=$battery, charging=$charging)"
    }
}
