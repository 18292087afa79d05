/*
 * Snapshot of the shift sent inside a location report: its id, the driver and vehicle feature
 * lists, a vehicle code, a status, the current booking and all bookings. Only the id and status
 * can be read from outside. The rest exists to be serialized by Gson and to take part in equality.
 */
package com.evnevik.driver.data.model.request.vehicleLocation

import com.google.gson.annotations.SerializedName

/**
 * The property vehicleCode is written under the key "vehicle_type", so the wire name differs from
 * the Kotlin name. vehicleCode and currentBooking may be null, and the three lists are compared
 * element by element, in order.
 */
class ShiftDTO(
    @field:SerializedName("shift_id")
    private val shiftId: Int,
    @field:SerializedName("features_driver") private val featuresDriver: List<Int>,
    @field:SerializedName("features_vehicle") private val featuresVehicle: List<Int>,
    @field:SerializedName("vehicle_type") private val vehicleCode: String?,
    @field:SerializedName("status") private val status: String,
    @field:SerializedName("current_booking") private val currentBooking: Int?,
    @field:SerializedName("bookings") private val bookings: List<Int>
) {

    fun getShiftId(): Int = shiftId
    fun getStatus(): String = status

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShiftDTO) return false

        if (shiftId != other.shiftId) return false
        if (featuresDriver != other.featuresDriver) return false
        if (featuresVehicle != other.featuresVehicle) return false
        if (vehicleCode != other.vehicleCode) return false
        if (status != other.status) return false
        if (currentBooking != other.currentBooking) return false
        if (bookings != other.bookings) return false

        return true
    }

    override fun hashCode(): Int {
        var result = shiftId
        result = 31 * result + featuresDriver.hashCode()
        result = 31 * result + featuresVehicle.hashCode()
        // A null vehicleCode adds 0. With all else equal, a null code and a code whose hashCode is
        // 0 therefore hash alike, while equals still tells them apart.
        result = 31 * result + (vehicleCode?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + (currentBooking?.hashCode() ?: 0)
        result = 31 * result + bookings.hashCode()
        return result
    }

    override fun toString(): String {
        return "ShiftDTO(shiftId=$shiftId, featuresDriver=$featuresDriver, featuresVehicle=$featuresVehicle, vehicleCode=$vehicleCode, status=$status, currentBooking=$currentBooking, bookings=$bookings)"
    }
}
