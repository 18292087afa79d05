/*
 * Shows the route of the booking passed in the navigation arguments and wires its buttons to
 * listener classes built with this fragment, a number choosing the action and, for the booking's
 * own actions, the booking. The shared BookingViewModel gets a call hook while the view exists, so
 * code holding the view model can dial the control room through this screen; onDestroyView removes
 * it. The back, call and decline buttons are wired before the booking is read, so they work even
 * when the arguments carry none.
 */
package com.evnevik.driver.feature.booking.ui.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.booking.ui.RouteDetailsActionListener
import app.booking.ui.RouteDetailsFragmentArgs
import app.booking.ui.RouteDetailsNavListener
import com.evnevik.driver.databinding.FragmentRouteDetailsBinding
import com.evnevik.driver.feature.booking.BookingViewModel
import di.ViewModelFactory
import helper.PassengerNoteHelper

/**
 * The booking's route (pickup, stops, destination) with the ways on from it: the driver's note,
 * change destination and the stop screen; back, the call to the control room and the decline dialog
 * (which calls the control room).
 */
class RouteDetailsFragment : Fragment() {

    /**
     * Shared with the activity's other booking screens.
     */
    val viewModel: BookingViewModel by activityViewModels { ViewModelFactory(requireContext()) }

    /** Dials for the route details screen (the control room's number). */
    val callHelper = PassengerNoteHelper()

    var binding: FragmentRouteDetailsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered once per fragment instance, in onCreate and before super.onCreate.
        callHelper.register(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentRouteDetailsBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.btnBack.setOnClickListener(RouteDetailsActionListener(this, 2))
        binding.btnCallControlRoom.setOnClickListener(RouteDetailsActionListener(this, 1))
        binding.btnDecline.setOnClickListener(RouteDetailsActionListener(this, 3))
        // The hook captures this fragment and its view, so it is cleared in onDestroyView to keep
        // the shared view model from holding them.
        viewModel.bookingActions.call = { RouteDetailsActionListener(this, 1).onClick(view) }
        // Without a booking the route text and the note, destination and stop buttons are left as
        // inflated.
        val booking = RouteDetailsFragmentArgs.fromBundle(requireArguments()).booking ?: return
        // One line per waypoint, in the booking's waypoint order.
        binding.txtRoute.text = booking.getOrderedWaypoints().joinToString("\n") { it.fullAddressDistinct }
        binding.btnDriversNote.visibility = if (booking.notes.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.btnDriversNote.setOnClickListener(RouteDetailsNavListener(this, booking, 0))
        binding.btnChangeDestination.setOnClickListener(RouteDetailsNavListener(this, booking, 1))
        binding.btnStop.setOnClickListener(RouteDetailsNavListener(this, booking, 2))
    }

    override fun onDestroyView() {
        viewModel.bookingActions.call = null
        binding = null
        super.onDestroyView()
    }
}
