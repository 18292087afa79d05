/*
 * Gson-mapped ongoing shift record with the nested driver and vehicle, a numeric id and a status
 * string.
 */
package com.evnevik.driver.data.model.response.getOngoingShift

import com.google.gson.annotations.SerializedName
import com.evnevik.driver.data.model.DriverProfile
import com.evnevik.driver.data.model.Vehicle

data class GetOngoingShiftSuccess(
    @SerializedName("actual_end")
    var actualEnd: String,
    @SerializedName("actual_start")
    var actualStart: String,
    @SerializedName("scheduled_start")
    var scheduledStart: String,
    @SerializedName("scheduled_end")
    var scheduledEnd: String,
    @SerializedName("shift_id")
    var shiftId: Int,
    @SerializedName("shift_status")
    var status: String,
    @SerializedName("driver")
    var driver: DriverProfile,
    @SerializedName("vehicle")
    var vehicle: Vehicle
)
