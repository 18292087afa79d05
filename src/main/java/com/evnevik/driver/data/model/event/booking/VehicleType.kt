package com.evnevik.driver.data.model.event.booking

import android.os.Parcelable
import com.evnevik.driver.data.model.WaitingTimeGracePeriods
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * value comes from app_vehicle_type_name, not from name; name and code are separate JSON fields.
 */
@Parcelize
data class VehicleType(
    @SerializedName("id")
    val id: Int,
    @SerializedName("app_vehicle_type_name")
    val value: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("waiting_time_grace_periods")
    val waitingTimeGracePeriods: WaitingTimeGracePeriods?,
) : Parcelable
