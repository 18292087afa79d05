/*
 * Typed arguments of the drivers-note destination, equal and hashed by the booking alone.
 * `fromBundle` rebuilds them from the Bundle written by `ActionToDriversNote`.
 */
package app.booking.ui

import android.os.Bundle
import com.evnevik.driver.data.model.event.booking.Booking
import kotlin.jvm.JvmStatic
import androidx.navigation.NavArgs

class DriversNoteArgs(
    val booking: Booking,
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriversNoteArgs) return false
        if (booking != other.booking) return false
        return true
    }

    override fun hashCode(): Int = booking.hashCode()

    override fun toString(): String = "DriversNoteFragmentArgs(booking=" + booking + ")"

    companion object {
        /**
         * Sets the Bundle's class loader to Booking's before reading so the parcel can be
         * unmarshalled. A missing "booking" entry fails with a NullPointerException.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): DriversNoteArgs = DriversNoteArgs(bundle.apply { classLoader = Booking::class.java.classLoader }.getParcelable("booking")!!)
    }
}
