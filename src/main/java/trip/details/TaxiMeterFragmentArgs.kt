/*
 * Reads the taxi meter screen's navigation argument, a required non-null Booking, out of a Bundle.
 */
package trip.details

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.evnevik.driver.data.model.event.booking.Booking
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class TaxiMeterFragmentArgs(
    val booking: Booking
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TaxiMeterFragmentArgs {
            // Setting the class loader lets the Bundle rebuild a Parcelable Booking from this
            // app's classes.
            bundle.classLoader = TaxiMeterFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("booking")) {
                throw IllegalArgumentException("Required argument \"booking\" is missing and does not have an android:defaultValue")
            }
            
            // Booking must be Parcelable or Serializable to travel in a Bundle; otherwise
            // UnsupportedOperationException is thrown.
            if (!Parcelable::class.java.isAssignableFrom(Booking::class.java) && !Serializable::class.java.isAssignableFrom(Booking::class.java)) {
                throw UnsupportedOperationException("${Booking::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            // A stored null raises IllegalArgumentException, so the returned args always hold a
            // Booking.
            val booking = bundle.get("booking") as Booking?
                ?: throw IllegalArgumentException("Argument \"booking\" is marked as non-null but was passed a null value.")
            return TaxiMeterFragmentArgs(booking)
        }
    }
}
