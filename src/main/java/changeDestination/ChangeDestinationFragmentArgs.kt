/*
 * Rebuilds the change-destination screen's navigation arguments from a Bundle, which must hold a
 * non-null Booking under "booking". fromBundle checks that the key is present, that Booking is
 * Parcelable or Serializable, and that the stored value is not null. It throws on the first check
 * that fails and never returns a partial object.
 */
package changeDestination

import android.os.Bundle
import android.os.Parcelable
import com.evnevik.driver.data.model.event.booking.Booking
import java.io.Serializable
import androidx.navigation.NavArgs

data class ChangeDestinationFragmentArgs(
    val booking: Booking
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChangeDestinationFragmentArgs {
            // Lets the bundle find Booking's class when it reads the stored value.
            bundle.setClassLoader(ChangeDestinationFragmentArgs::class.java.classLoader)
            val booking : Booking?
            if (bundle.containsKey("booking")) {
                // Tests Booking's declared class, not the stored value.
                if (Parcelable::class.java.isAssignableFrom(Booking::class.java) ||
                    Serializable::class.java.isAssignableFrom(Booking::class.java)
                ) {
                    booking = bundle.get("booking") as Booking?
                } else {
                    throw UnsupportedOperationException(Booking::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected like a missing key.
                if (booking == null) {
                    throw IllegalArgumentException(
                        "Argument \"booking\" is marked as non-null but was passed a null value."
                    )
                }
            } else {
                throw IllegalArgumentException(
                    "Required argument \"booking\" is missing and does not have an android:defaultValue"
                )
            }
            return ChangeDestinationFragmentArgs(booking)
        }
    }
}
