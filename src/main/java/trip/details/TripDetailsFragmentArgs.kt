/*
 * Reads the trip details screen's navigation argument from a Bundle into a data class; fromBundle
 * requires a non-null bookingId string and throws IllegalArgumentException otherwise.
 */
package trip.details

import android.os.Bundle
import androidx.navigation.NavArgs

data class TripDetailsFragmentArgs(
    val bookingId: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TripDetailsFragmentArgs {
            bundle.setClassLoader(TripDetailsFragmentArgs::class.java.classLoader)
            val __bookingId : String?
            if (bundle.containsKey("bookingId")) {
                __bookingId = bundle.getString("bookingId")
                if (__bookingId == null) {
                    throw IllegalArgumentException("Argument \"bookingId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"bookingId\" is missing and does not have an android:defaultValue")
            }
            return TripDetailsFragmentArgs(__bookingId)
        }
    }
}
