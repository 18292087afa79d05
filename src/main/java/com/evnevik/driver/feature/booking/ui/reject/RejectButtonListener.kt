/*
 * Handles the reject button by asking the activity-shared booking view model to reject the
 * dialog's booking and observing the boolean result on the dialog's lifecycle. Where it navigates
 * next depends on whether the call succeeded and whether the booking UI state still holds an
 * active trip.
 */
package com.evnevik.driver.feature.booking.ui.reject

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.showToast
import com.evnevik.driver.data.model.event.booking.BookingStatus

class RejectButtonListener(
    private val dialog: RejectTripDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.viewModel.run {
            // The observer is bound to the dialog's lifecycle (the dialog has no fragment view).
            rejectBooking(dialog.booking).observe(dialog) { success ->
                if (!dialog.booking.optional) {
                    // Runs on both success and failure whenever the booking is not optional.
                    disableAutoAccept()
                }
                if (success) {
                    // Marks the dialog's booking object itself as rejected.
                    dialog.booking.bookingStatus = BookingStatus.REJECTED
                    val state = bookingUiState.value
                    // With no active trip, the driver service is told over a local broadcast, with
                    // the extra set to false, and navigation returns to the start destination.
                    // Otherwise the loading screen is shown.
                    if (!state.hasActiveTrip()) {
                        val intent = Intent("action_driver_service")
                            .putExtra("extra_ring_dispatch", false)
                        LocalBroadcastManager.getInstance(dialog.requireContext()).sendBroadcast(intent)
                        dialog.findNavController().run {
                            // Passing false keeps the start destination itself on the back stack.
                            popBackStack(graph.startDestinationId, false)
                        }
                    } else {
                        dialog.findNavController().navigate(R.id.loading_fragment, Bundle(), null)
                    }
                } else {
                    // On failure the dialog is left through navigateUp and a toast reports it.
                    dialog.findNavController().navigateUp()
                    dialog.showToast(R.string.driver_booking_reject_failed_message)
                }

            }
        }
    }
}
