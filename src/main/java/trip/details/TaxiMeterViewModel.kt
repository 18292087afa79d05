/*
 * Keeps the taxi meter screen's state in a MutableStateFlow and exposes it read-only as state. The
 * initial state takes the separator, the decimal places and the currency symbol and its position
 * from TenantConfig2. Pad keys then grow the digit string, clearTotal empties it, and update lets
 * other code apply any transform. parseAmount turns the stored digits into a Double using the
 * decimal places.
 */
package trip.details

import androidx.lifecycle.ViewModel
import app.tenant.TenantConfig2
import com.evnevik.driver.data.repository.booking.BookingRepositoryImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class TaxiMeterViewModel(
    internal val repository: BookingRepositoryImpl
) : ViewModel() {

    internal val _state =
        MutableStateFlow(
            TaxiMeterState(
                amount = "",
                separator = TenantConfig2.decimalSeparator,
                decimalPlaces = TenantConfig2.currency.fractionDigits,
                currencySymbol = TenantConfig2.currency.symbol,
                symbolBeforeNumber = TenantConfig2.currency.symbolBeforeAmount,
                isSumValid = false,
                booking = null,
                isPriceSubmitted = false,
                isLoading = false,
                error = null
            )
        )
    val state: StateFlow<TaxiMeterState> =
        _state.asStateFlow()

    companion object {
        // Turns a string of digits into a number whose last decimalPlaces digits are the fraction.
        fun parseAmount(decimalPlaces: Int, amount: String): Double {
            val num: String
            // With decimalPlaces 2, "5" is padded to "0.05", "12" becomes "0.12" and "1234" splits
            // into "12.34".
            if (amount.length < decimalPlaces) {
                var conversionDigits2 = "0."
                val digitsMissing = decimalPlaces - amount.length
                for (i in 0 until digitsMissing) {
                    conversionDigits2 =
                        listOf(
                            conversionDigits2,
                            "0"
                        ).joinToString("")
                }
                num = listOf(
                    conversionDigits2,
                    amount
                ).joinToString("")
            } else if (amount.length == decimalPlaces) {
                num = "0.$amount"
            } else {
                val intDigitsCount =
                    amount.length - decimalPlaces
                val numberBeforeDecimal = amount.take(intDigitsCount)
                val numberAfterDecimal = amount.takeLast(decimalPlaces)

                num = listOf(
                    numberBeforeDecimal,
                    ".",
                    numberAfterDecimal
                ).joinToString("")
            }

            return num.toDouble()
        }
    }

    /**
     * Sets amount to empty through a compare-and-set loop that retries until no other write
     * interleaves, the same approach MutableStateFlow.update takes.
     */
    init {
        while (true) {
            val oldValue = _state.value
            val newValue = oldValue.copy(amount = "")
            if (_state.compareAndSet(oldValue, newValue)) {
                break
            }
        }
    }

    /**
     * Applies the transform atomically and retries it if the state changes in the meantime.
     */
    fun update(transform: (TaxiMeterState) -> TaxiMeterState) = _state.update(transform)

    /** A pad key: a digit is appended to the amount (leading zeros dropped); the sum is valid once it is above zero. */
    fun onPadClick(key: Char) {
        if (!key.isDigit()) return
        _state.update {
            // Leading zeros are trimmed, so pressing 0 on an empty amount keeps it empty and
            // invalid, while 5 then 0 gives "50".
            val amount = (it.amount + key).trimStart('0')
            it.copy(amount = amount, isSumValid = amount.isNotEmpty())
        }
    }

    /**
     * Resets only the digits and their validity; the booking, flags and error are kept.
     */
    fun clearTotal() = _state.update { it.copy(amount = "", isSumValid = false) }
}
