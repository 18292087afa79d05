package com.evnevik.driver.feature.booking.ui.complete

import com.evnevik.driver.R
import config.TenantConfig
import kotlinx.coroutines.flow.update
import outcome.DriverFailure
import outcome.DriverSuccess
import trip.details.TaxiMeterViewModel
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Sets isCompleting before reading uiState.value, so the snapshot sent to saveFare already carries
 * the flag. With 2 decimal places, a price of 12.345 becomes 1234.5 and rounds to 1235 minor
 * units.
 */
internal suspend fun TaxiMeterViewModel.submitPrice() {
    uiState.update { it.copy(isCompleting = true) }
    val currentState = uiState.value

    val result = repository.saveFare(
        currentState.booking,
        // Price converted to the currency's minor units.
        (TaxiMeterViewModel.toAmount(
            rawPrice = currentState.priceText,
            decimals = currentState.decimals
        ) * 10.0.pow(TenantConfig.currency.decimalPlaces())).roundToInt()
    )
    // Both outcomes clear isCompleting, so a failed save leaves the driver free to submit again.
    when (result) {
        is DriverSuccess -> uiState.update { it.copy(isPriceSubmitted = true, isCompleting = false) }
        is DriverFailure -> uiState.update {
            it.copy(
                isCompleting = false,
                errorText = R.string.taximeter_complete_error
            )
        }
    }
}
