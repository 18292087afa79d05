/*
 * Starts a call to the customer from either the booking screen or the driver's note screen, picked
 * by clickType: 0 casts the fragment to BookingFragment, any other value to DriversNoteFragment.
 * Both paths log the same analytics event and ask the booking view model for a masked number, then
 * open the dialer on success or toast the message on failure, in each case only while the fragment
 * is still added.
 */
package com.evnevik.driver.feature.booking.ui.booking

import search.AnalyticsTracker
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

class BookingFragmentClickListener(
    val fragment: Fragment,
    val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (clickType) {
            0 -> {
                val bookingFragment = fragment as BookingFragment
                val context = bookingFragment.requireContext()
                // The event is logged before the current-booking check, so it is recorded even
                // when no lookup follows.
                AnalyticsTracker.logEvent(context, "call_customer", null)
                // Progress replaces the call button while the lookup runs; the safe calls do
                // nothing once the view binding is gone.
                bookingFragment.binding?.callProgress?.visibility = View.VISIBLE
                bookingFragment.binding?.btnCallPassenger?.visibility = View.INVISIBLE
                if (bookingFragment.bookingViewModel.uiState.value.currentBooking() != null) {
                    bookingFragment.bookingViewModel.loadMaskedPhoneNumber(
                        onSuccess = { maskedNumber ->
                            if (bookingFragment.isAdded) {
                                bookingFragment.binding?.callProgress?.visibility = View.GONE
                                bookingFragment.binding?.btnCallPassenger?.visibility = View.VISIBLE
                                bookingFragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$maskedNumber")))
                            }
                        },
                        onFailure = { message ->
                            if (bookingFragment.isAdded) {
                                bookingFragment.binding?.callProgress?.visibility = View.GONE
                                bookingFragment.binding?.btnCallPassenger?.visibility = View.VISIBLE
                                Toast.makeText(bookingFragment.requireContext(), message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    )
                }
            }
            else -> {
                // This branch has no booking check and no progress view; it calls the lookup
                // directly.
                val driversNoteFragment = fragment as DriversNoteFragment
                val context = driversNoteFragment.requireContext()
                AnalyticsTracker.logEvent(context, "call_customer", null)
                driversNoteFragment.bookingViewModel.loadMaskedPhoneNumber(
                    onSuccess = { maskedNumber ->
                        if (driversNoteFragment.isAdded) {
                            // Dialing waits on isAdded because the callback may arrive after the
                            // fragment has left.
                            driversNoteFragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$maskedNumber")))
                        }
                    },
                    onFailure = { message ->
                        if (driversNoteFragment.isAdded) {
                            Toast.makeText(driversNoteFragment.requireContext(), message, Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }
        }
    }
}
