/*
 * Handles clicks on booking-screen controls, and the constructor's variant picks one fixed action
 * on the given BookingFragment. Variants 0 and 1 show messages, 2 refreshes bookings, 3 turns on
 * follow mode, and 4 opens the current booking. Variant 5, and any other value, navigates to one
 * of two destinations with the current booking in a bundle. The branches that use the booking read
 * the view model's UI state at click time and do nothing when no booking is set.
 */
package app.booking.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.evnevik.driver.core.ext.showMessage
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.booking.ui.booking.BookingFragment
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import androidx.navigation.fragment.NavHostFragment
import search.AnalyticsTracker
import ui.booking.BookingUiState
import java.io.Serializable

class BookingActionClickListener(
    val fragment: BookingFragment,
    val variant: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (variant) {
            0 -> fragment.showMessage(2131951732)
            1 -> fragment.showMessage(2131951731)
            2 -> {
                fragment.bookingViewModel.getBookings()
                // The refresh button turns one full circle. The safe calls skip this animation
                // when the binding is null, and the refresh and the analytics event still run.
                fragment.binding?.refreshButton?.animate()?.rotationBy(360.0f)?.start()
                val context: Context = fragment.requireContext()
                AnalyticsTracker.logEvent(context, "booking_refresh", null)
            }
            3 -> (fragment.mapViewModelLazy.value as MapViewModel).enableFollowMode()
            4 -> {
                val booking = fragment.bookingViewModel.bookingUiState.value.booking
                if (booking != null) {
                    fragment.openBooking(booking)
                }
            }
            5 -> {
                val booking = fragment.bookingViewModel.bookingUiState.value.booking
                if (booking != null) {
                    val navController = NavHostFragment.findNavController(fragment)
                    val bundle = Bundle()
                    // Booking's class decides the bundle entry: Parcelable is checked first and
                    // Serializable second. If neither matches, navigation still happens with an
                    // empty bundle.
                    if (Parcelable::class.java.isAssignableFrom(Booking::class.java)) {
                        bundle.putParcelable("booking", booking)
                    } else if (Serializable::class.java.isAssignableFrom(Booking::class.java)) {
                        bundle.putSerializable("booking", booking as Serializable)
                    }
                    navController.navigate(2131296356, bundle, null)
                }
            }
            else -> {
                // Every variant other than 0 through 5, negative ones included, lands here and
                // builds the bundle the same way as variant 5.
                val booking = fragment.bookingViewModel.bookingUiState.value.booking
                if (booking != null) {
                    val navController = NavHostFragment.findNavController(fragment)
                    val bundle = Bundle()
                    if (Parcelable::class.java.isAssignableFrom(Booking::class.java)) {
                        bundle.putParcelable("booking", booking)
                    } else if (Serializable::class.java.isAssignableFrom(Booking::class.java)) {
                        bundle.putSerializable("booking", booking as Serializable)
                    }
                    navController.navigate(2131296357, bundle, null)
                }
            }
        }
    }
}
