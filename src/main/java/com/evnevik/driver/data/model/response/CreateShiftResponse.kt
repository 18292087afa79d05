/*
 * Shift record read by Gson from snake_case keys; only shiftId is public, and the start, end,
 * status and driver fields stay private.
 */
package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * The integer fields default to 0, which is also the value Gson leaves when those keys are absent.
 */
data class CreateShiftResponse(
    @SerializedName("shift_id")
    val shiftId: Int = 0,
    @SerializedName("actual_end")
    private var actualEnd: String,
    @SerializedName("actual_start")
    private var actualStart: String,
    @SerializedName("scheduled_start")
    private var scheduledStart: String,
    @SerializedName("scheduled_end")
    private var scheduledEnd: String,
    @SerializedName("shift_status")
    private var status: String,
    @SerializedName("driver_id")
    private var driverId: Int = 0
)
