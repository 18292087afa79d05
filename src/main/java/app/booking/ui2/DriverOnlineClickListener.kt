package app.booking.ui2

import android.view.View
import com.evnevik.driver.feature.booking.service.DriverOnlineService

/**
 * Click listener for the widget card.
 *
 * action 0: advances the current booking.
 * any other action: launches the main activity.
 */
class DriverOnlineClickListener(
    private val service: DriverOnlineService,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any value other than 0 opens the main activity, so new actions must not reuse 0.
        if (action == 0) {
            // Does nothing when the service has no booking controller yet.
            service.bookingController?.advanceBooking()
        } else {
            service.launchMainActivity()
        }
    }
}
