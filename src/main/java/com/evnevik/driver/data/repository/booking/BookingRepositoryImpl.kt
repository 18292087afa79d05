package com.evnevik.driver.data.repository.booking

import result.DriverFailure
import result.Result2
import result.Success
import com.evnevik.driver.data.model.Eta
import com.evnevik.driver.data.model.MaskedPhone
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.data.model.prineBex.PrineBexItem
import com.evnevik.driver.data.model.prineBex.PrineBexType
import com.evnevik.driver.data.model.request.DriverLocationRequest
import com.evnevik.driver.data.model.request.UpdatePrineBexRequest
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.evnevik.driver.data.repository.BaseRepository
import com.google.android.gms.maps.model.LatLng
import api.RidesService
import db.BookingCache
import prefs.PreferenceStore
import android.content.Context
import helpers.AppHelper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.math.round

class BookingRepositoryImpl(
    internal val remoteApi: RidesService,
    internal val localDataSource: BookingCache,
    private val preferences: PreferenceStore,
) : BaseRepository() {

    // Cache on bookings in memory to compare with new bookings
    private val cachedBookings = mutableListOf<Booking>()

    /**
     * This is read from preferences on every access, so checks within one call can see different
     * values if it changes meanwhile.
     */
    val shiftId: Int
        get() = preferences.getIntPreference("pref_shift_id")

    /**
     * Save [newBookings] in local database and remove all bookings not found in [newBookings]
     */
    internal suspend fun mergeBookings(newBookings: List<Booking>) {
        // An empty list clears the whole local table, including bookings that the in-memory cache
        // never held.
        if (newBookings.isEmpty()) {
            localDataSource.deleteAllBookings()
            return
        }

        // Track bookings to delete
        val deletedBookings = mutableListOf<Booking>()

        // Find deleted bookings
        cachedBookings.forEach { currentBooking ->
            if (!newBookings.any { it.bookingId == currentBooking.bookingId })
                deletedBookings.add(currentBooking)
        }

        // Merge bookings by comparing with local cache
        newBookings.forEach { newBooking ->
            val cachedBooking = localDataSource.getBookingById(newBooking.bookingId)
            // A known booking keeps its stored dispatch time and approaching flag, so re-fetching
            // does not reset them.
            if (cachedBooking != null) {
                newBooking.dispatchTime = cachedBooking.dispatchTime
                newBooking.isCabApproaching = cachedBooking.isCabApproaching
            } else {
                // New bookings have a new dispatch time
                newBooking.dispatchTime = System.currentTimeMillis()
            }
        }

        // The insert runs before the deletes, and every booking in newBookings is saved even when
        // it is unchanged.
        localDataSource.insertBookings(newBookings)

        // Delete all unmatched bookings
        deletedBookings.forEach { booking -> localDataSource.deleteBookingById(booking.bookingId) }
        cachedBookings.clear()
        cachedBookings.addAll(newBookings)
    }

    /**
     * Return booking from API endpoint
     */
    suspend fun getBookingById(bookingId: String, status: BookingStatus? = null) =
        safeApiCall("Error getting booking for id: $bookingId") {
            getBookingByIdRequest(bookingId, status)
        }

    /**
     * Return list of bookings from current shift and/or bookings available to the driver
     */
    suspend fun getBookings(available: Boolean): Result2<List<Booking>> {
        // A shift ID of 0 means the preference is unset, so the request is refused before any
        // network call.
        if (shiftId == 0) return DriverFailure("Shift ID cannot be 0")
        return safeApiCall("Error fetching bookings for shift: $shiftId") {
            getBookingsRequest(available)
        }
    }

    suspend fun getEtaForBooking(bookingId: String): Result2<Eta> {
        // Blank or whitespace-only IDs fail without a request.
        if (bookingId.isBlank()) return DriverFailure("Booking ID is invalid")

        return safeApiCall("Error getting eta for bookingId=$bookingId") {
            getEtaForBookingRequest(bookingId)
        }
    }

    /**
     * Return masked phone number used to contact rider
     */
    suspend fun getMaskedPhoneNumber(): Result2<MaskedPhone> =
        safeApiCall("Error getting phone number") {
            getMaskedPhoneNumberRequest()
        }

    /**
     * Reject booking with [bookingId] to API endpoint for reason: [reason]
     */
    suspend fun rejectBooking(bookingId: String, reason: String): Result2<List<Booking>> {
        if (shiftId == 0) return DriverFailure("Shift ID cannot be 0")

        return safeApiCall("Error rejecting booking") {
            rejectBookingRequest(bookingId, reason)
        }
    }

    /**
     * Set cab arriving notice to API endpoint, from the driver app
     */
    suspend fun setCabApproaching(uid: String): Result2<Boolean> {
        if (shiftId == 0) return DriverFailure("Shift ID cannot be 0")
        return safeApiCall("Failed setting cab approaching") {
            setCabApproachingRequest(uid)
        }
    }

    /**
     * Submit price for [booking] to API endpoint
     */
    suspend fun submitPrice(booking: Booking?, price: Int?): Result2<Unit> {
        // A null price is passed through; only a null booking is rejected here.
        if (booking == null) return DriverFailure("Error submitting price")

        return safeApiCall("Error submitting price") {
            submitPriceRequest(booking, price)
        }
    }

    /**
     * Update status for [bookingId] to API endpoint
     */
    suspend fun updateBookingStatus(
        bookingId: String,
        status: BookingStatus,
        driverLocationId: Int?,
        location: DriverLocationRequest?,
    ): Result2<List<Booking>> =
        safeApiCall("Error updating booking status") {
            updateBookingStatusRequest(bookingId, status, driverLocationId, location)
        }

    suspend fun updatePrineBex(booking: Booking, item: PrineBexItem): Result2<Unit> {
        val request: UpdatePrineBexRequest = when (item.type) {
            PrineBexType.RIDER_DID_NOT_PAY -> {
                // Non-payment is reported as a fare of 0 with no comment.
                UpdatePrineBexRequest(0, item.type)
            }
            PrineBexType.RIDER_PAID_LESS -> {
                val priceIsNumeric = item.comment.toDoubleOrNull()
                val price = priceIsNumeric ?: 0.0
                // A comment of "12.5" becomes 1250 cents; text that isn't a number is sent as 0
                // cents.
                val priceInCents = round(price * 100).toInt()
                UpdatePrineBexRequest(priceInCents, item.type)
            }
            // The booking's own price is sent back unchanged, and the driver's comment carries the
            // correction.
            PrineBexType.PRICE_IS_INACCURATE -> UpdatePrineBexRequest(
                booking.price, item.type, item.comment
            )
        }

        return safeApiCall("Error updating fare review") {
            updatePrineBexRequest(booking, request)
        }
    }

    /**
     * Update waypoint of [booking]
     */
    suspend fun updateTripWaypoint(
        booking: Booking,
        waypoint: Waypoint,
        waypointLatLng: LatLng,
        currentLocality: String,
    ): Result2<Waypoint> {
        // The destination is the last ordered waypoint. This throws IllegalArgumentException
        // outside safeApiCall, so a booking without waypoints crashes the caller.
        val selectedWaypoint = requireNotNull(booking.getOrderedWaypoints().lastOrNull())
        return safeApiCall("Error changing waypoint") {
            updateTripWaypointRequest(
                booking, selectedWaypoint, waypoint, waypointLatLng, currentLocality
            )
        }
    }

    /**
     * The booking the driver works on: the first one past the offer stage, else the first offer.
     */
    fun getCurrentBooking(bookings: List<Booking>): Booking? =
        bookings.firstOrNull { !it.isDispatched() } ?: bookings.firstOrNull()

    /**
     * Accepts the offered booking. [context] is not used.
     */
    suspend fun acceptBooking(context: Context, bookingId: String) =
        updateBookingStatus(bookingId, BookingStatus.ACCEPTED, null, null)

    /**
     * Cancels [booking] with [status]: RESERVED or NO_SHOW, as BookingViewModel.getBookingStatus
     * decides.
     */
    suspend fun cancelBooking(booking: Booking, status: BookingStatus) =
        updateBookingStatus(booking.bookingId, status, null, null)

    /**
     * Arrival at pickup, with the distance in meters to the pickup and the driver's location.
     */
    suspend fun confirmArriving(booking: Booking, distanceToPickup: Int?, location: DriverLocationRequest?) =
        updateBookingStatus(booking.bookingId, BookingStatus.ARRIVED_AT_PICKUP, distanceToPickup, location)

    /**
     * Arrival at pickup sent without a geo check (from the widget, while heading to pickup).
     */
    suspend fun sendRequest(booking: Booking) =
        updateBookingStatus(booking.bookingId, BookingStatus.ARRIVED_AT_PICKUP, null, null)

    suspend fun confirmPickup(booking: Booking) =
        updateBookingStatus(booking.bookingId, BookingStatus.TRIP_STARTED, null, null)

    suspend fun confirmArrivingWaypoint(booking: Booking) =
        updateBookingStatus(booking.bookingId, BookingStatus.CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT, null, null)

    suspend fun moveToNextStop(booking: Booking) =
        updateBookingStatus(booking.bookingId, BookingStatus.TRIP_ONGOING, null, null)

    suspend fun confirmArrivingDropOff(booking: Booking) =
        updateBookingStatus(booking.bookingId, BookingStatus.ARRIVED_AT_DROPOFF, null, null)

    suspend fun endBooking(bookingId: String) =
        updateBookingStatus(bookingId, BookingStatus.TRIP_ENDED, null, null)

    /**
     * Polls the ETA of [bookingId] every remote-config "time_to_poll_bookings" seconds until the
     * collector is cancelled; failed calls are skipped.
     */
    fun fetchETA(bookingId: String): Flow<Eta> = flow {
        while (true) {
            val result = getEtaForBooking(bookingId)
            if (result is Success) emit(result.data)
            delay(TimeUnit.SECONDS.toMillis(AppHelper.remoteConfig().getLong("time_to_poll_bookings")))
        }
    }

    /**
     * Tells the server the cab is approaching once the ETA is at most [CAB_APPROACHING_MINUTES];
     * setCabApproaching sends this once per booking.
     */
    suspend fun updateETAStatus(booking: Booking, eta: Eta) {
        if (eta.etaMinutes <= CAB_APPROACHING_MINUTES) setCabApproaching(booking.bookingId)
    }

    companion object {
        const val CAB_APPROACHING_MINUTES = 2
    }
}
