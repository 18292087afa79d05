package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each property is read from the JSON key named in its annotation, for example minutes worked and
 * today's earnings.
 */
data class Statistics(
    @c_2("minutes_worked") private var totalMinutesWorked: Int,
    @c_2("rating") var rating: Double,
    @c_2("rides_done") private var ridesDone: Int,
    @c_2("today_earnings") var earnings: Int,
    @c_2("activity_score") var activityScore: Double,
    @c_2("last_week_total") var lastWeekTotal: Double = 0.0,
    @c_2("history_total") var historyTotal: Double = 0.0
)
