/*
 * Holds one immutable snapshot of the taxi meter screen: the typed digits, the currency
 * formatting, the booking, and the submission, loading and error flags.
 */
package trip.details

import com.evnevik.driver.data.model.event.booking.Booking

data class TaxiMeterState(
    val amount: String,
    val separator: Char,
    val decimalPlaces: Int,
    val currencySymbol: String,
    val symbolBeforeNumber: Boolean,
    val isSumValid: Boolean,
    val booking: Booking?,
    val isPriceSubmitted: Boolean,
    val isLoading: Boolean,
    val error: Int?
)
