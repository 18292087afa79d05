package app.booking.ui

import android.view.View
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.booking.ui.booking.RouteDetailsFragment
import androidx.navigation.fragment.NavHostFragment

// Click listener for route details; [kind] picks the destination.
class RouteDetailsNavListener(
    val fragment: RouteDetailsFragment,
    val booking: Booking,
    val kind: Int,
) : View.OnClickListener {

    /**
     * Every kind passes the whole booking: the driver's note reads it from its arguments.
     */
    override fun onClick(view: View) {
        when (kind) {
            // Kind 0 goes to the booking note, 1 to action one, and any other value to action two.
            0 -> NavHostFragment.findNavController(fragment).navigate(ActionToDriversNote(booking))

            1 -> NavHostFragment.findNavController(fragment).navigate(ActionRouteDetailsFragmentToChangeDestinationFragment(booking))

            else -> NavHostFragment.findNavController(fragment).navigate(ActionRouteDetailsFragmentToStopFragment(booking))
        }
    }
}
