/*
 * Retrofit definitions for shifts: creating one, finding the ongoing shift, listing available
 * vehicles, and changing a shift's status, trip requests and trip categories. All are suspend
 * calls tagged DRIVER_API that return Response.
 */
package api

import app.api.ApiTypeAnnotation
import com.evnevik.driver.data.api.ApiType
import com.evnevik.driver.data.model.Vehicle
import com.evnevik.driver.data.model.request.CreateShiftRequest
import com.evnevik.driver.data.model.request.StopTripRequestsRequest
import com.evnevik.driver.data.model.request.UpdateShiftStatusRequest
import com.evnevik.driver.data.model.request.UpdateTripCategoriesRequest
import com.evnevik.driver.data.model.response.CreateShiftResponse
import com.evnevik.driver.data.model.response.getOngoingShift.GetOngoingShiftSuccess
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ShiftApi {

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @POST("shifts")
    suspend fun createShift(@Body request: CreateShiftRequest): Response<CreateShiftResponse>

    /**
     * Neither this call nor the next takes an id, unlike the shift-scoped ones below.
     */
    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("vehicles/available")
    suspend fun getAvailableVehicles(): Response<List<Vehicle>>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("shifts/ongoing")
    suspend fun getOngoingShift(): Response<GetOngoingShiftSuccess>

    /**
     * Reading and writing trip categories share one path. Both return the list as plain strings,
     * so the PUT's answer has the same shape as the GET's.
     */
    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("shifts/{shift_id}/trip-categories")
    suspend fun getTripCategories(@Path("shift_id") shiftId: Int): Response<List<String>>

    /**
     * This is a PATCH on trip-requests with its own body, separate from the status PATCH below.
     */
    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @PATCH("shifts/{shift_id}/trip-requests")
    suspend fun stopTripRequests(
        @Path("shift_id") shiftId: Int,
        @Body request: StopTripRequestsRequest,
    ): Response<Unit>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @PATCH("shifts/{shift_id}/status")
    suspend fun updateShiftStatus(
        @Path("shift_id") shiftId: Int,
        @Body request: UpdateShiftStatusRequest,
    ): Response<Unit>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @PUT("shifts/{shift_id}/trip-categories")
    suspend fun updateTripCategories(
        @Path("shift_id") shiftId: Int,
        @Body request: UpdateTripCategoriesRequest,
    ): Response<List<String>>
}
