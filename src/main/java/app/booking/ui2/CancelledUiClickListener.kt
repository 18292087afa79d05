/*
 * Handles a click on the cancelled card by setting collapsedOnStart, then redrawing the widget for
 * the current booking with the accepted flag fixed at construction.
 */
package app.booking.ui2

import android.view.View
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import databinding.WidgetBinding

class CancelledUiClickListener(
    private val service: DriverOnlineService,
    private val cancelledUi: WidgetBinding,
    private val accepted: Boolean,
) : View.OnClickListener {
    override fun onClick(view: View) {
        service.collapsedOnStart = true
        // Any null link in this chain skips the redraw.
        service.bookingController?.bookingUiState?.value?.booking?.let {
            service.updateBookingUi(cancelledUi, it, accepted)
        }
    }
}
