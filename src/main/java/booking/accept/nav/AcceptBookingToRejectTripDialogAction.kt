/*
 * Navigation directions from the accept-booking screen to the reject-trip dialog, holding the
 * booking that the dialog receives as its single argument.
 */
package booking.accept.nav

import android.os.Bundle
import android.os.Parcelable
import com.evnevik.driver.R
import com.evnevik.driver.data.model.event.booking.Booking
import java.io.Serializable
import androidx.navigation.NavDirections

data class AcceptBookingToRejectTripDialogAction(public val booking: Booking) : NavDirections {
    override val actionId: Int = R.id.action_accept_booking_to_reject_trip_dialog

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Chooses how to put the booking under "booking": Parcelable is tried first, then
            // Serializable. If Booking is neither, reading the arguments throws
            // UnsupportedOperationException.
            if (Parcelable::class.java.isAssignableFrom(Booking::class.java)) {
                result.putParcelable("booking", this.booking as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Booking::class.java)) {
                result.putSerializable("booking", this.booking as Serializable)
            } else {
                throw UnsupportedOperationException(
                    Booking::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum."
                )
            }

            return result
        }

    /**
     * Names the action rather than the class, showing only the booking.
     */
    override fun toString(): String = "ActionAcceptBookingToRejectTripDialog(booking=$booking)"
}
