/*
 * Driver performance figures parsed by Gson from snake_case JSON keys.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

/**
 * The 0.0 defaults apply when the object is built in Kotlin without the two totals, and minutes
 * worked and rides done are private.
 */
data class Statistics(
    @SerializedName("minutes_worked") private var totalMinutesWorked: Int,
    @SerializedName("rating") var rating: Double,
    @SerializedName("rides_done") private var ridesDone: Int,
    @SerializedName("today_earnings") var earnings: Int,
    @SerializedName("activity_score") var activityScore: Double,
    @SerializedName("last_week_total") var lastWeekTotal: Double = 0.0,
    @SerializedName("history_total") var historyTotal: Double = 0.0
)
