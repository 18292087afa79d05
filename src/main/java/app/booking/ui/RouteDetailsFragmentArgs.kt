/*
 * Rebuilds the route-details screen's arguments from a navigation Bundle. fromBundle reads the
 * "booking" entry and wraps it in RouteDetailsFragmentArgs, giving a null booking when the key is
 * missing.
 */
package app.booking.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.evnevik.driver.data.model.event.booking.Booking
import java.io.Serializable

public data class RouteDetailsFragmentArgs(
    public val booking: Booking?,
) : NavArgs {
    public companion object {
        @Suppress("CAST_NEVER_SUCCEEDS")
        @JvmStatic
        public fun fromBundle(bundle: Bundle): RouteDetailsFragmentArgs {
            // The class loader is set before any read, so a Parcelable Booking can be unmarshalled
            // with this app's classes.
            bundle.setClassLoader(RouteDetailsFragmentArgs::class.java.classLoader)
            val __booking : Booking?
            if (bundle.containsKey("booking")) {
                if (Parcelable::class.java.isAssignableFrom(Booking::class.java) ||
                        Serializable::class.java.isAssignableFrom(Booking::class.java)) {
                    // A key that holds null also gives a null booking. A non-null value of another
                    // type fails this cast with ClassCastException.
                    __booking = bundle.get("booking") as Booking?
                } else {
                    throw UnsupportedOperationException(Booking::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing key is not an error, because the booking argument is nullable.
                __booking = null
            }
            return RouteDetailsFragmentArgs(__booking)
        }
    }
}
