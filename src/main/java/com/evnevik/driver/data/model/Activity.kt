/*
 * Gson model of one activity report: hours online and engaged plus ride counts by outcome. It may
 * nest sub-reports of the same shape, and most counts are private, so only the public values are
 * readable elsewhere.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

data class Activity(
    @SerializedName("online_hours") val onlineHours: Double,
    @SerializedName("engaged_hours") val engagedHours: Double,
    @SerializedName("total_cancelled_rides") private val totalCancelledTrips: Int,
    @SerializedName("total_completed_rides") val totalCompletedTrips: Int,
    @SerializedName("total_no_show_rides") private val totalNoShowTrips: Int,
    @SerializedName("total_passenger_cancelled_rides") private val totalPassengerCancelledTrips: Int,
    @SerializedName("total_received_rides") val totalReceivedTrips: Int,
    @SerializedName("total_unaccepted_rides") private val totalUnacceptedTrips: Int,
    @SerializedName("date_from") private val dateFrom: String,
    @SerializedName("date_to") private val date_to: String,
    @SerializedName("nested_reports") val nestedReports: List<Activity>?
) {
    /**
     * Received minus passenger-cancelled rides, e.g. 20 and 3 give 17; it is not clamped, so bad
     * data can make it negative.
     */
    val netReceivedTrips: Int get() = totalReceivedTrips - totalPassengerCancelledTrips
}
