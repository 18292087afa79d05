/*
 * Rebuilds the cancel-trip dialog's typed argument from the navigation Bundle.
 */
package canceltrip

import android.os.Bundle
import androidx.navigation.NavArgs

/** The cancel-trip dialog's argument: the booking to cancel. */
data class CancelTripDialogArgs(val bookingId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CancelTripDialogArgs {
            // The class loader is set before reading, so the bundle unparcels with the app's
            // classes.
            bundle.classLoader = CancelTripDialogArgs::class.java.classLoader
            // A missing or null bookingId throws instead of taking a default.
            val bookingId = bundle.getString("bookingId")
                ?: throw IllegalArgumentException("Required argument \"bookingId\" is missing and does not have an android:defaultValue")
            return CancelTripDialogArgs(bookingId)
        }
    }
}
