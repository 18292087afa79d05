/*
 * Sends a click to one of six actions picked by variant, and casts the untyped owner and argument
 * to the types that action needs. Variants 0 to 2 move a BookingFragment to a waypoint or a
 * booking, and 3 passes a PrineBex item to its view holder's selection callback. Variant 4 closes
 * a tooltip, and every other value tears down a booking widget in DriverOnlineService. A wrong
 * owner or argument type is not caught when the listener is built; it throws ClassCastException on
 * click.
 */
package app.booking.ui

import android.view.View
import app.prinebex.PrineBexItemViewHolder
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.prineBex.PrineBexItem
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import com.evnevik.driver.feature.booking.ui.booking.BookingFragment
import databinding.WidgetBinding
import tooltip.TooltipDismissListener as TooltipConfig
import tooltip.PopupHelper as TooltipHolder
import ui.booking.BookingUiState

// The variant selects which click action runs on the owner with the captured argument.
class BookingActionListener(
    val variant: Int,
    val owner: Any?,
    val argument: Any?,
) : View.OnClickListener {

    /**
     * This constructor fixes the variant to 2, so a click goes to the next uncompleted waypoint of
     * the state's booking. Nothing happens when the booking is null or has no such waypoint.
     */
    constructor(uiState: BookingUiState, fragment: BookingFragment) : this(2, fragment, uiState)

    override fun onClick(v: View?) {
        val argument = this.argument
        val owner = this.owner
        when (variant) {
            0 -> {
                val fragment = owner as BookingFragment
                val waypoint = argument as Waypoint
                fragment.navigateToWaypoint(waypoint, true)
            }
            1 -> {
                val fragment = owner as BookingFragment
                val booking = argument as Booking
                fragment.openBooking(booking)
            }
            2 -> {
                val uiState = argument as BookingUiState
                val fragment = owner as BookingFragment
                val booking = uiState.booking
                if (booking != null) {
                    val waypoint = booking.getNextUncompletedWaypoint()
                    if (waypoint != null) {
                        fragment.navigateToWaypoint(waypoint, true)
                    }
                }
            }
            3 -> {
                val holder = owner as PrineBexItemViewHolder
                val item = argument as PrineBexItem
                holder.selectItemClick.invoke(item)
            }
            4 -> {
                val holder = owner as TooltipHolder
                val tooltip = argument as TooltipConfig
                // The showcase is hidden (when there is one) before the tooltip's dismiss action runs.
                holder.showCaseView?.hide()
                tooltip.onDismiss()
            }
            else -> {
                val service = owner as DriverOnlineService
                val binding = argument as WidgetBinding
                // The flag is set before clearing and removal, so it is already true while
                // clearBookingWidget and removeWidget run.
                service.cancelledUiHandled = true
                service.clearBookingWidget(binding)
                service.removeWidget(binding)
            }
        }
    }
}
