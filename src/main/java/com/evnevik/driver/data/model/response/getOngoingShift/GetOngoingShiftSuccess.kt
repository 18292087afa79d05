package com.evnevik.driver.data.model.response.getOngoingShift

import com.google.gson.annotations.SerializedName as Json
import com.evnevik.driver.data.model.DriverProfile
import com.evnevik.driver.data.model.Vehicle

/**
 * Times are kept as raw strings, unparsed; status holds the shift_status key, so the property name
 * differs from the JSON name.
 */
data class GetOngoingShiftSuccess(
    @Json("actual_end")
    var actualEnd: String,
    @Json("actual_start")
    var actualStart: String,
    @Json("scheduled_start")
    var scheduledStart: String,
    @Json("scheduled_end")
    var scheduledEnd: String,
    @Json("shift_id")
    var shiftId: Int,
    @Json("shift_status")
    var status: String,
    @Json("driver")
    var driver: DriverProfile,
    @Json("vehicle")
    var vehicle: Vehicle
)
