/*
 * Holds the single required Booking argument, and fromBundle reads it back from a Bundle with the
 * same checks as RejectReasonsFragmentArgs.
 */
package reject

import android.os.Bundle
import android.os.Parcelable
import com.evnevik.driver.data.model.event.booking.Booking
import java.io.Serializable
import androidx.navigation.NavArgs

data class RejectTripDialogArgs(val booking: Booking): NavArgs {
    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): RejectTripDialogArgs {
            // The class loader must be set first so that a parcelled Booking is rebuilt with the
            // app's classes.
            bundle.classLoader = RejectTripDialogArgs::class.java.classLoader
            val __belongs : Booking?
            if (bundle.containsKey("booking")) {
                // The reflection check on Booking's type runs only when the key exists; otherwise
                // the missing-argument error is thrown.
                if (Parcelable::class.java.isAssignableFrom(Booking::class.java) ||
                    Serializable::class.java.isAssignableFrom(Booking::class.java)) {
                    __belongs = bundle.get("booking") as Booking?
                } else {
                    throw UnsupportedOperationException(Booking::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"booking\" is missing and " +
                        "does not have an android:defaultValue")
            }
            // Both a missing key and a stored null end in IllegalArgumentException; neither is
            // turned into a default.
            if (__belongs == null) {
                throw IllegalArgumentException("Argument \"booking\" is marked as non-null " +
                        "but was passed a null value.")
            }
            return RejectTripDialogArgs(__belongs)
        }
    }
}
