/*
 * Each suspend function makes one statistics API request and converts the response into a Result2.
 * A successful response becomes Success holding its body, and any other becomes DriverFailure
 * carrying the response message.
 */
package com.evnevik.driver.data.repository.statistics

import com.evnevik.driver.data.model.Activity
import com.evnevik.driver.data.model.Earnings
import com.evnevik.driver.data.model.waypoint.CancelledRides
import result.DriverFailure
import result.Result2
import result.Success
import statsapi.StatisticsApi

class StatisticsRepository(private val api: StatisticsApi) {
    
    suspend fun getCancelledRides(): Result2<CancelledRides> {
        // The argument 50 is fixed here, and callers have no way to pass another value.
        val response = api.getCancelledRides(50)
        return if (response.isSuccessful) {
            Success(response.body()!!)
        } else {
            DriverFailure(response.message())
        }
    }
    
    suspend fun getActivity(from: String?, to: String?, period: String): Result2<Activity> {
        // The API takes period first, then from and to, which is not the order of this method's
        // parameters. Null bounds are passed on unchanged.
        val response = api.getActivity(period, from, to)
        return if (response.isSuccessful) {
            Success(response.body()!!)
        } else {
            DriverFailure(response.message())
        }
    }
    
    suspend fun getEarnings(
        from: String?,
        to: String?,
        period: String,
        isCurrentDriver: Boolean
    ): Result2<Earnings> {
        // isCurrentDriver only chooses the endpoint. Both calls take the same period, from and to,
        // and share the response handling below.
        val response = if (isCurrentDriver) {
            api.getCurrentEarnings(period, from, to)
        } else {
            api.getPastEarnings(period, from, to,)
        }
        return if (response.isSuccessful) {
            Success(response.body()!!)
        } else {
            DriverFailure(response.message())
        }
    }
}
