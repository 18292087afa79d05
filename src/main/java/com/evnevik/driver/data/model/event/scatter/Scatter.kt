/*
 * Holds one scatter event for a shift: a landmark's id, name and position plus a mutable status.
 * It is stored as a Room row in the scatter table and read from JSON through its Gson names. Each
 * status check compares against one ScatterStatus value, so IGNORED makes all four return false.
 */
package com.evnevik.driver.data.model.event.scatter

import com.google.gson.annotations.SerializedName

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evnevik.driver.data.model.event.DriverEvent
import com.google.android.gms.maps.model.LatLng
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(tableName = "scatter")
data class Scatter(
    @PrimaryKey @SerializedName("id") val id: Int,
    @SerializedName("shift_id") val shiftId: Int,
    @SerializedName("landmark_id") val landmarkId: Int,
    @SerializedName("landmark_lat") val latitude: Double,
    @SerializedName("landmark_long") val longitude: Double,
    @SerializedName("landmark_name") val landmarkName: String,
    @SerializedName("status") var status: ScatterStatus
) : DriverEvent() {

    /**
     * Builds a new LatLng from the stored coordinates on each read.
     */
    val latLng: LatLng
        get() = LatLng(latitude, longitude)

    val isPending: Boolean
        get() = status == ScatterStatus.PENDING

    val isAccepted: Boolean
        get() = status == ScatterStatus.ACCEPTED

    val isRejected: Boolean
        get() = status == ScatterStatus.REJECTED

    val isCompleted: Boolean
        get() = status == ScatterStatus.COMPLETED

}
