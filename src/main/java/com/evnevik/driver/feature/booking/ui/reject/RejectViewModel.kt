/*
 * Sends a booking rejection with a reason through the booking repository and publishes the outcome
 * as RejectState in a state flow. Each call launches a coroutine in viewModelScope. On success it
 * reads the local booking list once to decide whether another booking follows. On a DriverFailure
 * it records the failure message as an error. Observers read state, which is the same flow as
 * rejectStateFlow exposed through the read-only type.
 */
package com.evnevik.driver.feature.booking.ui.reject

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevik.driver.R
import com.evnevik.driver.data.model.RejectReason
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.repository.booking.BookingRepositoryImpl
import errors.AppError as ErrorInfo
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import result.DriverFailure
import result.Success
import reject.RejectState

class RejectViewModel @Inject constructor(
    private val bookingRepository: BookingRepositoryImpl,
    val rejectStateFlow: MutableStateFlow<RejectState> = MutableStateFlow(RejectState(false, false, false, REJECT_REASONS, false, null))
) : ViewModel() {

    val state: StateFlow<RejectState> = rejectStateFlow

    fun rejectBooking(booking: Booking, reason: String) {
        viewModelScope.launch {
            // The repository call suspends, and the state below is updated only after it returns.
            when (val result = bookingRepository.rejectBooking(booking.bookingId, reason)) {
                is Success -> {
                    // first() takes the first list the local source emits. The map step passes
                    // that list to mergeBookings and then returns it unchanged.
                    val bookings = bookingRepository.localDataSource.observeBookings()
                        .distinctUntilChanged()
                        .map { dtos ->
                            dtos.also { bookingRepository.mergeBookings(it) }
                        }
                        .first()
                    // Index 1 is the second entry. A list of three bookings gives a non-null entry
                    // and hasNextBooking true, while a list of one or none gives null and false.
                    val nextBooking = bookings.getOrNull(1)
                    // copy keeps the reason list and any fields not named here.
                    rejectStateFlow.update {
                        it.copy(
                            isLoading = false,
                            hasNextBooking = nextBooking != null,
                            isOptional = booking.optional,
                            isSuccess = true
                        )
                    }
                }

                is DriverFailure -> {
                    // isSuccess and hasNextBooking keep their previous values, and only the
                    // loading flag and the error change.
                    rejectStateFlow.update {
                        it.copy(
                            isLoading = false,
                            error = ErrorInfo(message = result.message)
                        )
                    }
                }
            }
        }
    }

}

/** The reasons a driver can give for rejecting an offer; the id is what the server gets. */
val REJECT_REASONS = listOf(
    RejectReason(1, R.string.reject_reason_too_far),
    RejectReason(2, R.string.reject_reason_passenger_count),
    RejectReason(3, R.string.reject_reason_vehicle),
    RejectReason(4, R.string.reject_reason_other)
)
