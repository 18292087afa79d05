/*
 * Describes a navigation action that carries a non-null Booking to the change-destination screen.
 * The arguments getter builds a new Bundle on every read and stores the booking under the key
 * "booking".
 */
package app.booking.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evnevik.driver.R
import com.evnevik.driver.data.model.event.booking.Booking
import java.io.Serializable

public data class ActionRouteDetailsFragmentToChangeDestinationFragment(
    public val booking: Booking,
) : NavDirections {
    public override val actionId: Int = R.id.action_to_change_destination
    public override val arguments: Bundle
        get() {
            val result = Bundle()
            // The check looks at the Booking class, not the instance, so every call takes the same
            // branch. Parcelable wins if Booking implements both interfaces.
            if (Parcelable::class.java.isAssignableFrom(Booking::class.java)) {
                result.putParcelable("booking", this.booking as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Booking::class.java)) {
                result.putSerializable("booking", this.booking as Serializable)
            } else {
                // Throwing here makes a Booking type that cannot go into a Bundle fail when the
                // arguments are first read.
                throw UnsupportedOperationException(Booking::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
}
