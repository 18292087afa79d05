/*
 * Retrofit definitions for the driver's own account endpoints, plus a callback helper for plain
 * Calls. Every method carries ApiTypeAnnotation(DRIVER_API), which is kept at runtime so it can be
 * read from the method. The suspend methods return Response, so an HTTP error status arrives as an
 * unsuccessful response rather than an exception, while network failures still throw.
 * updateDeviceToken returns a Call instead, for use with the enqueue extension below, which turns
 * both outcomes into one callback.
 */
package api

import app.api.ApiTypeAnnotation
import com.evnevik.driver.data.api.ApiType
import com.evnevik.driver.data.model.DriverProfile
import com.evnevik.driver.data.model.Statistics
import com.evnevik.driver.data.model.request.OnBoardingUrlRequestDTO
import com.evnevik.driver.data.model.request.RequestSetRadius
import com.evnevik.driver.data.model.request.UpdateDeviceTokenRequest
import com.evnevik.driver.data.model.response.AccountHolder
import com.evnevik.driver.data.model.response.DriverRadius
import com.evnevik.driver.data.model.response.ResponseFleet
import com.evnevik.driver.data.model.response.ResponseOnBoardingUrl
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

/** The driver's own account: radius, device token, onboarding, fleet, profile, statistics. */
interface ApiService {

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("driver/radius")
    suspend fun driverRadius(): Response<DriverRadius>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @PUT("driver/radius")
    suspend fun setRadius(@Body requestSetRadius: RequestSetRadius): Response<DriverRadius>

    /**
     * This method is not suspend: nothing is sent until the Call is executed or enqueued, and a
     * Call can run only once.
     */
    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @PUT("driver/device-token")
    fun updateDeviceToken(@Body request: UpdateDeviceTokenRequest): Call<Unit>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @POST("driver/onboarding-url")
    suspend fun onBoardingUrl(@Body request: OnBoardingUrlRequestDTO): Response<ResponseOnBoardingUrl>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("driver/fleet")
    suspend fun fleetManagerPhone(): Response<ResponseFleet>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("driver/profile")
    suspend fun driverProfile(): Response<DriverProfile>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("driver/statistics")
    suspend fun driverStatistics(): Response<Statistics>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("driver/account-holder")
    suspend fun accountHolder(): Response<AccountHolder>
}

/** Enqueues the call; [onDone] gets the response, or null when the call failed. */
fun <T> Call<T>.enqueue(onDone: (Call<T>, Response<T>?) -> Unit) = enqueue(object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) = onDone(call, response)

    // onResponse fires for any HTTP status, so a non-null response may still be unsuccessful. Only
    // a transport or conversion failure yields null, and its Throwable is dropped.
    override fun onFailure(call: Call<T>, t: Throwable) = onDone(call, null)
})
