/*
 * Sends a click on the cancel-trip dialog's confirm button to its view model, and any other click
 * to dismissal.
 */
package canceltrip

import android.view.View
import com.evnevik.driver.feature.booking.ui.cancel.CancelTripDialog

/**
 * The cancel-trip dialog's buttons: [kind] 0 (OK) cancels the current booking with the status
 * BookingViewModel.getBookingStatus gives (RESERVED within the waiting grace, else NO_SHOW);
 * 1 (Cancel) only closes the dialog.
 */
class CancelTripClickListener(private val dialog: CancelTripDialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Every kind except 0 falls through to dismiss.
        if (kind == 0) dialog.viewModel.cancelBooking() else dialog.dismiss()
    }
}
