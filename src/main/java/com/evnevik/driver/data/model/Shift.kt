package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName as c_2

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Parcelable, so it can be passed between Android components; Driver must be parcelable too.
 */
@Parcelize
data class Shift(
    @c_2("actual_end") private val actualEnd: String?,
    @c_2("actual_start") private val actualStart: String,
    @c_2("scheduled_start") private val scheduledStart: String,
    @c_2("scheduled_end") private val scheduledEnd: String,
    @c_2("shift_id") private val shiftId: Int,
    @c_2("shift_status") private val status: String,
    @c_2("driver") private val driver: Driver,
): Parcelable
