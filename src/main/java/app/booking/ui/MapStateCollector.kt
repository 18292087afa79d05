/*
 * Collects booking states for one cancel-trip dialog and dismisses it when the state's booking id
 * no longer matches.
 */
package app.booking.ui

import com.evnevik.driver.feature.booking.ui.cancel.CancelTripDialog
import kotlinx.coroutines.flow.FlowCollector
import ui.booking.BookingUiState

/**
 * The cancel-trip dialog's view of the booking state ([kind] 1): once its booking is no longer
 * the current one (cancelled and dropped from the store) the dialog closes.
 */
class MapStateCollector(private val dialog: CancelTripDialog, private val kind: Int) : FlowCollector<BookingUiState> {
    override suspend fun emit(value: BookingUiState) {
        // A null booking gives a null id, which differs from any non-null bookingId and so also
        // dismisses the dialog.
        if (value.booking?.bookingId != dialog.bookingId) dialog.dismiss()
    }
}
