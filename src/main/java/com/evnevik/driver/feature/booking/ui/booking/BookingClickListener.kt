/*
 * Handles clicks for three screens, chosen by clickType; target and payload are cast to whatever
 * that type expects. Type 0 swaps the next-booking call button for a progress view on a
 * BookingFragment binding and dials a masked number; type 1 submits the route details booking
 * action; any other value dials a stop passenger's masked number. Phone lookups answer
 * asynchronously through onSuccess and onFailure, which act only while the fragment is still
 * added.
 */
package com.evnevik.driver.feature.booking.ui.booking

import search.AnalyticsTracker
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.showMessage
import com.evnevik.driver.data.model.waypoint.Passenger
import com.evnevik.driver.databinding.FragmentBookingBinding as BookingFragmentBinding
import androidx.appcompat.app.AlertDialog

class BookingClickListener(
    val clickType: Int,
    val target: Any,
    val payload: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (clickType) {
            0 -> {
                val binding = target as BookingFragmentBinding
                val fragment = payload as BookingFragment
                binding.btnNextBookingCallPassenger.visibility = View.INVISIBLE
                binding.callNextProgress.visibility = View.VISIBLE
                val bookings = fragment.bookingViewModel.uiState.value.bookings
                // Only index 1 is checked, the booking after the current one; getOrNull gives null
                // for a list shorter than two, and a null list also skips the lookup.
                if (bookings?.getOrNull(1) != null) {
                    val context = fragment.requireContext()
                    AnalyticsTracker.logEvent(context, "call_customer", null)
                    fragment.bookingViewModel.loadMaskedPhoneNumber(
                        onSuccess = { maskedNumber ->
                            if (fragment.isAdded) {
                                // The lookup can finish after the fragment is detached; the
                                // isAdded check above keeps these callbacks from touching its
                                // views or context then.
                                binding.btnNextBookingCallPassenger.visibility = View.VISIBLE
                                binding.callNextProgress.visibility = View.GONE
                                // ACTION_DIAL only opens the dialer with the number filled in, so
                                // no call permission is needed.
                                fragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$maskedNumber")))
                            }
                        },
                        onFailure = { message ->
                            if (fragment.isAdded) {
                                binding.btnNextBookingCallPassenger.visibility = View.VISIBLE
                                binding.callNextProgress.visibility = View.GONE
                                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    )
                }
            }
            1 -> {
                val fragment = target as RouteDetailsFragment
                val dialog = payload as AlertDialog
                // Dismissal is handed to submit as a callback instead of being done here.
                fragment.viewModel.bookingActions.submit { dialog.dismiss() }
            }
            else -> {
                val fragment = target as StopFragment
                val passenger = payload as Passenger
                val context = fragment.requireContext()
                AnalyticsTracker.logEvent(context, "call_passenger", null)
                val phone = passenger.phoneNumber
                // A null or empty phone shows a message instead; otherwise the dialed number comes
                // from the view model's lookup, not from this field.
                if (!phone.isNullOrEmpty()) {
                    fragment.viewModel.loadMaskedPhoneNumber(
                        onSuccess = { maskedNumber ->
                            if (fragment.isAdded) {
                                fragment.requireActivity().startActivity(Intent("android.intent.action.DIAL", Uri.parse("tel:$maskedNumber")))
                            }
                        },
                        onFailure = { message ->
                            if (fragment.isAdded) {
                                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    )
                } else {
                    fragment.showMessage(R.string.passenger_phone_not_available)
                }
            }
        }
    }
}
