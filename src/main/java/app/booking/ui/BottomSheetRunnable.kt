/*
 * Runs on the booking fragment to recompute map padding from the bottom sheet layout. Both variant
 * branches do the same work, and neither does anything when the fragment's binding is null.
 */
package app.booking.ui

import android.widget.LinearLayout
import com.evnevik.driver.feature.booking.ui.booking.BookingFragment

class BottomSheetRunnable(val fragment: BookingFragment, val variant: Int) : Runnable {
    override fun run() {
        when (variant) {
            0 -> {
                val binding = fragment.binding
                if (binding != null) {
                    val bottomSheetBooking: LinearLayout = binding.bottomSheet
                    fragment.adjustMapPadding(bottomSheetBooking)
                }
            }
            else -> {
                val binding = fragment.binding
                if (binding != null) {
                    val bottomSheetBooking: LinearLayout = binding.bottomSheet
                    fragment.adjustMapPadding(bottomSheetBooking)
                }
            }
        }
    }
}
