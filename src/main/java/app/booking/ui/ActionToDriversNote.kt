/*
 * Navigation action that carries one booking to the driver's-note destination. `actionId` names
 * the destination, and `arguments` packs the booking into a fresh Bundle under the key "booking",
 * which `DriversNoteArgs.fromBundle` reads back.
 */
package app.booking.ui

import android.os.Bundle
import android.os.Parcelable
import com.evnevik.driver.R
import com.evnevik.driver.data.model.event.booking.Booking
import java.io.Serializable
import androidx.navigation.NavDirections

class ActionToDriversNote(
    val booking: Booking,
) : NavDirections {
    override val actionId: Int
    get() = R.id.action_to_drivers_note

    override val arguments: Bundle get() {
        val result = Bundle()
        // The check runs on the `Booking` class rather than the instance, so the same branch is
        // taken on every call. Parcelable is chosen first if `Booking` implements both interfaces.
        if (Parcelable::class.java.isAssignableFrom(Booking::class.java)) {
            result.putParcelable("booking", booking as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Booking::class.java)) {
            result.putSerializable("booking", booking as Serializable)
        } else {
            throw UnsupportedOperationException(Booking::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionToDriversNote) return false
        if (booking != other.booking) return false
        return true
    }

    override fun hashCode(): Int = booking.hashCode()

    override fun toString(): String = "ActionToDriversNoteFragment(booking=" + booking + ")"
}
