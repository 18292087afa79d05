package com.evnevik.driver.feature.booking.ui.complete

import com.evnevik.driver.R
import kotlinx.coroutines.flow.update
import result.DriverFailure
import result.Success as DriverSuccess
import trip.details.TaxiMeterViewModel
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Sets isLoading before reading _state.value, so the snapshot sent to submitPrice already carries
 * the flag. With 2 decimal places, a price of 12.345 becomes 1234.5 and rounds to 1235 minor
 * units.
 */
internal suspend fun TaxiMeterViewModel.submitPrice() {
    _state.update { it.copy(isLoading = true) }
    val currentState = _state.value

    val result = repository.submitPrice(
        currentState.booking,
        // Price converted to the currency's minor units.
        (TaxiMeterViewModel.parseAmount(
            decimalPlaces = currentState.decimalPlaces,
            amount = currentState.amount
        ) * 10.0.pow(currentState.decimalPlaces)).roundToInt()
    )
    // The stored booking takes the saved price before isPriceSubmitted opens trip details.
    if (result is DriverSuccess) repository.getBookingById(currentState.booking!!.bookingId)
    // Both outcomes clear isLoading, so a failed save leaves the driver free to submit again.
    when (result) {
        is DriverSuccess -> _state.update { it.copy(isPriceSubmitted = true, isLoading = false) }
        is DriverFailure -> _state.update {
            it.copy(
                isLoading = false,
                error = R.string.taximeter_complete_error
            )
        }
    }
}
