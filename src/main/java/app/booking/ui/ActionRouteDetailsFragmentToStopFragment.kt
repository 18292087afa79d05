/*
 * Navigation action to the stop screen with a booking that may be null. The arguments getter
 * writes it under "booking" as Parcelable or Serializable, depending on which interface the
 * Booking class implements.
 */
package app.booking.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evnevik.driver.R
import com.evnevik.driver.data.model.event.booking.Booking
import java.io.Serializable

public data class ActionRouteDetailsFragmentToStopFragment(
    public val booking: Booking?,
) : NavDirections {
    public override val actionId: Int = R.id.action_to_stop
    public override val arguments: Bundle
        get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Booking::class.java)) {
                // A null booking is stored as a null value, so containsKey("booking") is still
                // true on the reading side.
                result.putParcelable("booking", this.booking as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Booking::class.java)) {
                result.putSerializable("booking", this.booking as Serializable?)
            }
            // If Booking implements neither interface, the Bundle comes back without the key
            // instead of throwing.
            return result
        }
}
