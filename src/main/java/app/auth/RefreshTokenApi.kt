/*
 * Retrofit endpoint that posts the refresh token for one driver and returns a Call for the new
 * token set.
 */
package app.auth

import app.api.ApiTypeAnnotation
import com.evnevik.driver.data.api.ApiType
import com.evnevik.driver.data.model.request.RequestRefreshToken
import com.evnevik.driver.data.model.response.ResponseRefreshToken
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface RefreshTokenApi {

    /**
     * driverId fills the path segment, and the header sets a versioned vendor JSON content type.
     */
    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @Headers("Content-Type: application/vnd.sampleride.external+json;version=2.0")
    @POST("driver/{driver_id}/refresh-token")
    fun refreshToken(@Path("driver_id") driverId: Int, @Body request: RequestRefreshToken): Call<ResponseRefreshToken>
}
