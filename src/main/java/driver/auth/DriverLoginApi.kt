/*
 * Declares the Retrofit endpoint that posts a driver's login request to driver/login and returns
 * the raw Response, so callers check the status and body themselves.
 */
package driver.auth

import app.api.ApiTypeAnnotation
import com.evnevik.driver.data.api.ApiType
import com.evnevik.driver.data.model.request.DriverLoginRequest
import com.evnevik.driver.data.model.result.LoginSuccess
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface DriverLoginApi {

    /**
     * The request is labelled with the versioned vendor JSON media type that the heatmap calls
     * also send.
     */
    @Headers("Content-Type: application/vnd.example.external+json;version=2.0")
    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @POST("driver/login")
    suspend fun login(@Body driverLoginRequest: DriverLoginRequest): Response<LoginSuccess.Success>

}
