package scatter.api

import app.api.ApiTypeAnnotation as Api
import com.evnevik.driver.data.api.ApiType
import com.evnevik.driver.data.model.event.scatter.Scatter
import com.evnevik.driver.data.model.request.UpdateScatteringStatusRequest
import retrofit2.Response as M
import retrofit2.http.Body as a_2
import retrofit2.http.GET as f_2
import retrofit2.http.Headers as k_2
import retrofit2.http.PATCH as n_2
import retrofit2.http.Path as s_2

/**
 * Both calls send the versioned vendor content type and are routed to the driver API, so a new
 * endpoint here needs the same two annotations to match.
 */
interface ScatterAllocationApi {

    @f_2("shifts/{shift_id}/scattering-allocation")
    @k_2("Content-Type: application/vnd.evnevik.external+json;version=2.0")
    @Api(ApiType.DRIVER_API)
    suspend fun getScatteringAllocation(
        @s_2("shift_id") shiftId: Int
    ): M<Scatter>

    /**
     * The allocation id is a string while the shift id is an int; both fill path segments, and the
     * request body carries the new status.
     */
    @n_2("shifts/{shift_id}/scattering-allocation/{allocation_id}")
    @k_2("Content-Type: application/vnd.evnevik.external+json;version=2.0")
    @Api(ApiType.DRIVER_API)
    suspend fun updateScatteringStatus(
        @s_2("shift_id") shiftId: Int,
        @s_2("allocation_id") allocationId: String,
        @a_2 request: UpdateScatteringStatusRequest
    ): M<Any>
}
