/*
 * Shows the stop a booking is currently at: a title, a passenger count, an address and one call
 * button per passenger. onViewCreated reads the booking from the arguments. It picks the first
 * waypoint once the driver has arrived at pickup, otherwise the next uncompleted one, and hands
 * both to setStopDetails. A call button asks the activity-scoped BookingViewModel for the
 * passenger's number, then passes it to dialer or shows the error as a toast.
 */
package com.evnevik.driver.feature.booking.ui.booking

import analytics.Analytics
import app.booking.ui.StopDetailsFragmentArgs as StopArgs
import com.evnevik.driver.databinding.FragmentStopBinding
import helper.PassengerNoteHelper
import transition.SlideTransition
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.evnevik.driver.core.ext.dpToPx
import com.evnevik.driver.core.ext.showToast
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.feature.booking.R
import com.google.android.material.button.MaterialButton
import di.ViewModelFactory

class StopFragment : Fragment() {

    private var _binding: FragmentStopBinding? = null
    private val binding get() = _binding!!

    private val dialer = PassengerNoteHelper()

    /**
     * Scoped to the activity, so the same BookingViewModel instance is shared with other fragments
     * of that activity.
     */
    val viewModel: BookingViewModel by activityViewModels { ViewModelFactory(requireContext()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration runs before super.onCreate, and so before any call button can reach dial.
        dialer.register(this)

        super.onCreate(savedInstanceState)

        enterTransition = SlideTransition(0, true)
        returnTransition = SlideTransition(0, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the same screen name as StopDetailsFragment, so both screens are logged alike.
        Analytics.trackScreen("Fragment: Stop Details")

        _binding = FragmentStopBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        _binding = null

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are parsed with the same generated args class as StopDetailsFragment;
        // requireArguments throws if none were passed.
        requireArguments().let {
            val booking = StopArgs.fromBundle(it).booking
            booking?.let {
                if (booking.isArrivedAtPickup()) {
                    setStopDetails(it, booking.getFirstWaypoint()!!)
                }
                else {
                    setStopDetails(it, booking.getNextUncompletedWaypoint()!!)
                }
            }
        }

        binding.backButton.setOnClickListener { findNavController().navigateUp() }
    }

    fun setStopDetails(booking: Booking, waypoint: Waypoint) {
        val title = when {
            // Order 0 is checked first, so the pickup title wins even when it is the only
            // uncompleted stop; otherwise one remaining stop gets the final title, and any other
            // count gets the numbered title.
            waypoint.order!! == 0 -> getString(R.string.stop_0_title)
            booking.getUncompletedWaypoints().size == 1 -> getString(R.string.stop_x_final_title)
            else -> getString(R.string.stop_x_title, booking.getFirstUncompletedWaypointIndex())
        }
        binding.titleText.text = title

        val size = waypoint.passengers.size
        // Only counts above 1 use the plural string, so 0 and 1 passengers both use the singular
        // one.
        binding.passengersText.text = resources.getString(
            if (size > 1) R.string.passengers else R.string.passenger, size
        )

        binding.addressText.text = waypoint.fullAddressDistinct

        // Buttons are appended to passengersContainer without clearing it, so each call to
        // setStopDetails adds another full set.
        waypoint.passengers.forEach { passenger ->
            var name = passenger.name
            // An empty name is replaced with a fallback label for the button text.
            if (name.isEmpty()) {
                name = getString(R.string.passenger_nameless)
            }

            // Inflated with no parent, so the button has no layout params until addView supplies
            // them.
            val callButton = layoutInflater.inflate(
                R.layout.booking_status_passenger_call, null
            ) as MaterialButton
            callButton.visibility = View.VISIBLE
            callButton.text = getString(R.string.passenger_call, name)
            callButton.setOnClickListener {
                // The number is fetched only on click. On success it goes to dialer; on failure
                // the error's message is shown as a toast.
                viewModel.getPassengerPhoneNumber(
                    passenger,
                    { number -> dialer.dial(number) },
                    { error -> showToast(error.message(requireContext())) }
                )
            }

            binding.passengersContainer.addView(callButton)
            // Margins can only be set after addView has given the button params. The cast requires
            // passengersContainer to create margin-capable params, and requestLayout applies the
            // new 8dp top margin.
            var params = callButton.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = callButton.dpToPx(8)
            callButton.requestLayout()
        }
    }
}
