/*
 * Retrofit suspend endpoints for the driver's statistics: cancelled rides, activity, and current
 * and past earnings, all tagged DRIVER_API. Each returns a raw Response, so callers must check the
 * HTTP status and the body themselves.
 */
package statsapi

import app.api.ApiTypeAnnotation
import com.evnevik.driver.data.api.ApiType
import com.evnevik.driver.data.model.Activity
import com.evnevik.driver.data.model.Earnings
import com.evnevik.driver.data.model.waypoint.CancelledRides
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface StatisticsApi {

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("statistics/cancelled-rides")
    suspend fun getCancelledRides(@Query("size") size: Int): Response<CancelledRides>

    /**
     * from and to may be null; Retrofit leaves out a null query parameter, so the period alone can
     * select the range.
     */
    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("statistics/activity")
    suspend fun getActivity(
        @Query("period") period: String,
        @Query("from") from: String?,
        @Query("to") to: String?,
    ): Response<Activity>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("statistics/earnings/current")
    suspend fun getCurrentEarnings(
        @Query("period") period: String,
        @Query("from") from: String?,
        @Query("to") to: String?,
    ): Response<Earnings>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("statistics/earnings/past")
    suspend fun getPastEarnings(
        @Query("period") period: String,
        @Query("from") from: String?,
        @Query("to") to: String?,
    ): Response<Earnings>
}
