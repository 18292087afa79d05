/*
 * Gson-mapped response that groups a vehicle location with its mobile and shift records, using the
 * request-package types.
 */
package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName
import com.evnevik.driver.data.model.request.vehicleLocation.MobileDTO
import com.evnevik.driver.data.model.request.vehicleLocation.ShiftDTO
import com.evnevik.driver.data.model.request.vehicleLocation.VehicleLocation

/**
 * The three properties are non-null in Kotlin, but Gson can still leave one null if its key is
 * missing from the JSON.
 */
data class VehicleLocationResponse(
    @SerializedName("location")
    var location: VehicleLocation,
    @SerializedName("mobile")
    var mobile: MobileDTO,
    @SerializedName("shift")
    var shift: ShiftDTO
)
