package app.booking.ui

import android.view.View
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.booking.ui.booking.RouteDetailsFragment
import navigation.ActivityUtils
import v4.ActionToBookingNote

// Click listener for route details; [kind] picks the destination.
class RouteDetailsNavListener(
    val fragment: RouteDetailsFragment,
    val booking: Booking,
    val kind: Int,
) : View.OnClickListener {

    /**
     * Kind 0 passes only the booking id, while kinds 1 and others pass the whole booking.
     */
    override fun onClick(view: View) {
        when (kind) {
            // Kind 0 goes to the booking note, 1 to action one, and any other value to action two.
            0 -> ActivityUtils.findNavController(fragment).o(ActionToBookingNote(booking.bookingId))

            1 -> ActivityUtils.findNavController(fragment).o(RouteDetailsActionOne(booking))

            else -> ActivityUtils.findNavController(fragment).o(RouteDetailsActionTwo(booking))
        }
    }
}
