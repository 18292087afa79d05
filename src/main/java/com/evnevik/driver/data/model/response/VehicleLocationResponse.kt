package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName as Json
import com.evnevik.driver.data.model.request.vehicleLocation.MobileDTO
import com.evnevik.driver.data.model.request.vehicleLocation.ShiftDTO
import com.evnevik.driver.data.model.request.vehicleLocation.VehicleLocation

/**
 * Reuses the request-side location, mobile and shift types, so changes to those classes also
 * change how this response parses.
 */
data class VehicleLocationResponse(
    @Json("location")
    var location: VehicleLocation,
    @Json("mobile")
    var mobile: MobileDTO,
    @Json("shift")
    var shift: ShiftDTO
)
