/*
 * Bundles a location fix, the device details and the shift snapshot into one request. Gson writes
 * these as three nested objects under "location", "mobile" and "shift". Only the location can be
 * read back.
 */
package com.evnevik.driver.data.model.request.vehicleLocation

import com.google.gson.annotations.SerializedName

class VehicleLocationRequest(
    @field:SerializedName("location") private val location: VehicleLocation,
    @field:SerializedName("mobile") private val mobile: MobileDTO,
    @field:SerializedName("shift") private val shift: ShiftDTO
) {

    fun getLocation(): VehicleLocation = location

    /**
     * Equality defers to each nested class's own equals, so two requests match only when every
     * field of all three parts matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VehicleLocationRequest) return false

        if (location != other.location) return false
        if (mobile != other.mobile) return false
        if (shift != other.shift) return false

        return true
    }

    override fun hashCode(): Int {
        var result = location.hashCode()
        result = 31 * result + mobile.hashCode()
        result = 31 * result + shift.hashCode()
        return result
    }

    override fun toString(): String {
        return "VehicleLocationRequest(location=$location, mobile=$mobile, shift=$shift)"
    }
}
