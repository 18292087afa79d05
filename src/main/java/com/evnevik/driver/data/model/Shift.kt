/*
 * Gson-parsed shift that Parcelize makes Parcelable for Bundles and Intents.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor, so Driver must also be a type it
 * can write, and only actualEnd may be null.
 */
@Parcelize
data class Shift(
    @SerializedName("actual_end") private val actualEnd: String?,
    @SerializedName("actual_start") private val actualStart: String,
    @SerializedName("scheduled_start") private val scheduledStart: String,
    @SerializedName("scheduled_end") private val scheduledEnd: String,
    @SerializedName("shift_id") private val shiftId: Int,
    @SerializedName("shift_status") private val status: String,
    @SerializedName("driver") private val driver: Driver,
): Parcelable
