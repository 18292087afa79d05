/*
 * Navigation directions from the accept-booking screen to the reject-reasons screen, carrying the
 * booking as the one argument.
 */
package booking.accept.nav

import android.os.Bundle
import android.os.Parcelable
import com.evnevik.driver.R
import com.evnevik.driver.data.model.event.booking.Booking
import java.io.Serializable
import androidx.navigation.NavDirections

data class AcceptBookingToRejectReasonsAction(
    val booking: Booking
) : NavDirections {
    override val actionId: Int = R.id.action_accept_booking_to_reject_reasons

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Stores the booking under the key "booking", preferring Parcelable over Serializable
            // when both apply. A type that is neither throws when the arguments are read, not when
            // the action is built.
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
     * Readable name used in place of the data class default, showing only the booking.
     */
    override fun toString(): String = "ActionAcceptBookingToRejectReasons(booking=$booking)"
}
