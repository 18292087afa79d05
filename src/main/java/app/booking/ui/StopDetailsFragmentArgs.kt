/*
 * Turns a navigation Bundle back into StopDetailsFragmentArgs. The "booking" entry is read when
 * present, and null is used when the key is absent.
 */
package app.booking.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.evnevik.driver.data.model.event.booking.Booking
import java.io.Serializable

public data class StopDetailsFragmentArgs(
    public val booking: Booking?,
) : NavArgs {
    public companion object {
        @Suppress("CAST_NEVER_SUCCEEDS")
        @JvmStatic
        public fun fromBundle(bundle: Bundle): StopDetailsFragmentArgs {
            // The loader must be in place before bundle.get, or a Parcelable Booking may not
            // unmarshal.
            bundle.setClassLoader(StopDetailsFragmentArgs::class.java.classLoader)
            val __booking : Booking?
            if (bundle.containsKey("booking")) {
                if (Parcelable::class.java.isAssignableFrom(Booking::class.java) ||
                        Serializable::class.java.isAssignableFrom(Booking::class.java)) {
                    // The cast accepts a stored null. Any other non-Booking value throws
                    // ClassCastException.
                    __booking = bundle.get("booking") as Booking?
                } else {
                    // Reached only when the Booking class is neither Parcelable nor Serializable,
                    // whatever the Bundle holds.
                    throw UnsupportedOperationException(Booking::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __booking = null
            }
            return StopDetailsFragmentArgs(__booking)
        }
    }
}
