/*
 * A vehicle type that is both a Gson-parsed model and a Room entity stored in the vehicle_type
 * table. Being Parcelable lets it be passed between Android components.
 */
package com.evnevik.driver.data.model.event.booking

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evnevik.driver.data.model.WaitingTimeGracePeriods
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(tableName = "vehicle_type")
data class VehicleType(
    @PrimaryKey(autoGenerate = true)
    @SerializedName("id")
    val id: Int,
    @SerializedName("app_vehicle_type_name")
    val value: String,
    @SerializedName("name")
    val name: String,
    @ColumnInfo(defaultValue = "")
    @SerializedName("code")
    val code: String,
    @SerializedName("waiting_time_grace_periods")
    val waitingTimeGracePeriods: WaitingTimeGracePeriods?,
) : Parcelable
