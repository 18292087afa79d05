package ui.booking

import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.data.model.event.scatter.Scatter

/**
 * A null bookings list and an empty one behave the same: firstBooking() is null and hasBooking()
 * is false.
 */
data class BookingUiState(
    val bookings: List<Booking>? = null,
    val scatter: Scatter? = null,
    val error: Int? = null,
    val showArrivedAtPickupWarning: Boolean = false,
    val waitingTimeSaved: Boolean = true,
    /** The current booking, as BookingViewModel picks it from the stored bookings. */
    val booking: Booking? = null,
    val retryCount: Int? = null,
    val isAccepting: Boolean = false,
    val canConfirm: Boolean = true
) {
    fun firstBooking(): Booking? = this.bookings?.firstOrNull()
    /**
     * True only when a second element exists and is non-null.
     */
    fun hasSecondBooking(): Boolean = this.bookings?.getOrNull(1) != null
    /**
     * Returns the first dispatched booking in list order, or null when there is none or bookings
     * is null.
     */
    fun findActiveBooking(): Booking? = this.bookings?.find { it.isDispatched() }
    fun hasBooking(): Boolean = this.firstBooking() != null
    fun hasScatter(): Boolean = this.scatter != null
    fun findBookingById(bookingId: String): Booking? = this.bookings?.find { it.bookingId == bookingId }
    /** A booking is between accepted and the drop-off (statuses are declared in trip order). */
    fun hasActiveTrip(): Boolean =
        booking?.bookingStatus?.let { it >= BookingStatus.ACCEPTED && it <= BookingStatus.ARRIVED_AT_DROPOFF } == true

    companion object {
        /**
         * Replaces bookings and scatter while keeping the other fields of [state].
         */
        @JvmStatic
        fun withBookings(
            state: BookingUiState,
            bookings: List<Booking>?,
            scatter: Scatter?,
        ): BookingUiState = BookingUiState(
            bookings = bookings,
            scatter = scatter,
            error = state.error,
            showArrivedAtPickupWarning = state.showArrivedAtPickupWarning,
            waitingTimeSaved = state.waitingTimeSaved,
            booking = state.booking,
            retryCount = state.retryCount,
            isAccepting = state.isAccepting,
            canConfirm = state.canConfirm,
        )
    }

    /** The booking being driven (BookingUiStateCollector, BookingFragmentClickListener, DispatchStateCollector). */
    fun currentBooking(): Booking? = booking

    /**
     * Nothing completes the booking slider from the state: the slider's own completion runs the action
     * (BookingFragment.onSliderActionCompleted), so each state puts the thumb back (BookingUiStateCollector).
     */
    val isActionCompleted: Boolean get() = false
}
