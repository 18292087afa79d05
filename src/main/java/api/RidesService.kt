/*
 * Retrofit definitions for bookings and rides. All are tagged DRIVER_API and all are suspend
 * functions returning Response, so an HTTP error status comes back as an unsuccessful response
 * instead of throwing. Shift-scoped calls put the shift id ahead of the booking id in the path;
 * the rest address the booking directly.
 */
package api

import app.api.ApiTypeAnnotation
import com.evnevik.driver.data.api.ApiType
import com.evnevik.driver.data.model.Eta
import com.evnevik.driver.data.model.MaskedPhone
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.request.AddTripWaypointDto
import com.evnevik.driver.data.model.request.RejectBookingRequest
import com.evnevik.driver.data.model.request.RequestSubmitPrice
import com.evnevik.driver.data.model.request.UpdateBookingStatusRequest
import com.evnevik.driver.data.model.request.UpdatePrineBexRequest
import com.evnevik.driver.data.model.response.ResponseGetRides
import com.evnevik.driver.data.model.waypoint.Waypoint
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Id types are not uniform. Shift ids are always Int, and booking ids are Int for reject and
 * cab-approaching but String everywhere else, so callers convert per method.
 */
interface RidesService {

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("bookings/{booking_id}")
    suspend fun getBookingById(@Path("booking_id") bookingId: String): Response<Booking>

    /**
     * Retrofit sends one status parameter per array element, so two filters give
     * status=a&status=b, and an empty array adds none.
     */
    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("shifts/{shift_id}/bookings")
    suspend fun getBookings(
        @Path("shift_id") shiftId: Int,
        @Query("status") filters: Array<String>,
    ): Response<List<Booking>>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("bookings/{booking_id}/eta")
    suspend fun getEtaForBooking(@Path("booking_id") bookingId: String): Response<Eta>

    /**
     * Takes no booking or shift id; the path has no parameters at all.
     */
    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("masked-phone-number")
    suspend fun getMaskedPhoneNumber(): Response<MaskedPhone>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @POST("shifts/{shift_id}/bookings/{booking_id}/reject")
    suspend fun rejectBooking(
        @Path("shift_id") shiftId: Int,
        @Path("booking_id") bookingId: Int,
        @Body request: RejectBookingRequest,
    ): Response<Unit>

    /**
     * Posts with no body; the path carries both ids.
     */
    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @POST("shifts/{shift_id}/bookings/{booking_id}/cab-approaching")
    suspend fun setCabApproaching(
        @Path("shift_id") shiftId: Int,
        @Path("booking_id") bookingId: Int,
    ): Response<Unit>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @PUT("bookings/{booking_id}/price")
    suspend fun submitPrice(
        @Path("booking_id") bookingId: String,
        @Body request: RequestSubmitPrice,
    ): Response<Unit>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @PATCH("shifts/{shift_id}/bookings/{booking_id}/status")
    suspend fun updateBookingStatus(
        @Path("shift_id") shiftId: Int,
        @Path("booking_id") bookingId: String,
        @Body request: UpdateBookingStatusRequest,
    ): Response<Unit>

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @POST("bookings/{booking_id}/fare-review")
    suspend fun updatePrineBex(
        @Path("booking_id") bookingId: String,
        @Body request: UpdatePrineBexRequest,
    ): Response<Unit>

    /**
     * Replaces one waypoint by id but answers with a list of waypoints rather than the single
     * updated one.
     */
    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @PUT("bookings/{booking_id}/waypoints/{waypoint_id}")
    suspend fun updateTripWaypoint(
        @Path("booking_id") bookingId: String,
        @Path("waypoint_id") waypointId: String,
        @Body request: AddTripWaypointDto,
    ): Response<List<Waypoint>>

    /**
     * page and size are always sent. A null filters array leaves status out entirely, and an empty
     * one also sends none.
     */
    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("rides")
    suspend fun getRides(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("status") filters: Array<String>?,
    ): Response<ResponseGetRides.Success>
}
