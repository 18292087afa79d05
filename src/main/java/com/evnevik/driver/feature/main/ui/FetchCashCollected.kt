/*
 * Adds up cashCollected over the bookings from getBookings(true) and stores the total in the UI
 * state; an empty list or a failure stores 0.
 */
package com.evnevik.driver.feature.main.ui

import kotlinx.coroutines.flow.update
import result.DriverFailure
import result.Success

internal suspend fun MainViewModel.fetchCashCollectedWork() {
    when (val result = bookingRepository.getBookings(true)) {
        is Success -> {
            val bookings = result.data
            if (bookings.isEmpty()) {
                uiState.update { it.copy(cashCollected = 0) }
            } else {
                // For example, bookings collecting 150 and 250 store 400.
                var total = 0
                for (booking in bookings) {
                    total += booking.cashCollected
                }
                uiState.update {
                    it.copy(
                        cashCollected = total,
                    )
                }
            }
        }

        is DriverFailure -> {
            // A failed fetch shows 0 instead of keeping the previous total.
            uiState.update { it.copy(cashCollected = 0) }
        }

        else -> {}
    }
}
