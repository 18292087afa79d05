/*
 * Declares Retrofit suspend calls for a shift's scattering allocation: a GET that reads the
 * Scatter and a PATCH that updates one allocation's status. Both return the raw Response, so
 * callers must check the HTTP status themselves.
 */
package scatter.api

import app.api.ApiTypeAnnotation as Api
import com.evnevik.driver.data.api.ApiType
import com.evnevik.driver.data.model.event.scatter.Scatter
import com.evnevik.driver.data.model.request.UpdateScatteringStatusRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.Path

interface ScatterAllocationApi {

    @GET("shifts/{shift_id}/scattering-allocation")
    @Headers("Content-Type: application/vnd.evnevik.external+json;version=2.0")
    @Api(ApiType.DRIVER_API)
    suspend fun getScatteringAllocation(
        @Path("shift_id") shiftId: Int
    ): Response<Scatter>

    /**
     * The success body is typed Any, so callers can rely only on the status code and not on a
     * parsed result.
     */
    @PATCH("shifts/{shift_id}/scattering-allocation/{allocation_id}")
    @Headers("Content-Type: application/vnd.evnevik.external+json;version=2.0")
    @Api(ApiType.DRIVER_API)
    suspend fun updateScatteringStatus(
        @Path("shift_id") shiftId: Int,
        @Path("allocation_id") allocationId: String,
        @Body request: UpdateScatteringStatusRequest
    ): Response<Any>
}
