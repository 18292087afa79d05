/*
 * While STARTED, every bookingUiState goes to BookingUpdateHandler kind 0, and a PaymentFailed
 * event from the view model's events flow triggers kind 1 with null; other events are ignored.
 * Both the action button and the slider call completeBooking, which shows the spinner, observes
 * the LiveData from endBooking and then either pops to the graph's start or resets the slider with
 * a toast. PaymentsRefreshCallback observes a refresh result and only hides the spinner and
 * reports a failure.
 */
package com.evnevik.driver.feature.booking.ui.complete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import analytics.Analytics
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.core.ext.showToast
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.databinding.FragmentTripDetailsBinding
import com.evnevik.driver.feature.booking.BookingEvent
import com.evnevik.driver.feature.booking.BookingViewModel
import kotlinx.coroutines.launch
import result.Result2
import result.Success
import trip.details.BookingUpdateHandler
import trip.details.TripDetailsFragmentArgs
import app.booking.ui.ViewClickListener

/**
 * The end of a trip: net price, discount and total, and the way it is settled. A paid booking
 * shows Close, a cash one Collect, an electronic one "awaiting payment" with the slider and the
 * button locked until the booking is paid (BookingUpdateHandler). The action button or the slider
 * completes the booking (endBooking); a payment failure turns the button into "settle".
 */
class TripDetailsFragment : Fragment() {

    /**
     * Public so PaymentsRefreshCallback and the other helper classes can reach the views; null
     * outside the view's lifetime.
     */
    var _binding: FragmentTripDetailsBinding? = null
    val binding get() = _binding

    val args: TripDetailsFragmentArgs by navArgs()
    val viewModel: BookingViewModel by activityViewModels()

    /**
     * tripId and currentBookingId both give the booking id from the navigation arguments.
     */
    val tripId: String get() = args.bookingId

    fun currentBookingId(): String = args.bookingId

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Logged on every view creation, so also when this screen comes back from the back stack.
        Analytics.log("Fragment: Trip Details")
        _binding = FragmentTripDetailsBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = _binding!!
        // Button and slider lead to the same completion.
        binding.actionButton.setOnClickListener { completeBooking() }
        binding.sliderButton.setOnCompletedListener { completeBooking() }
        binding.btnReview.setOnClickListener(ViewClickListener(this, 3))
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.bookingUiState.collect(BookingUpdateHandler(this@TripDetailsFragment, 0)) }
                launch {
                    viewModel.events.collect { event ->
                        if (event is BookingEvent.PaymentFailed) BookingUpdateHandler(this@TripDetailsFragment, 1).emit(null)
                    }
                }
            }
        }
    }

    /** Ends the booking; on success the driver goes back to the start of the graph, else a toast. */
    private fun completeBooking() {
        _binding?.progressAnimationView?.visibility = View.VISIBLE
        // Each emission of the returned LiveData is handled while the view's lifecycle is active;
        // observation ends with the view.
        viewModel.endBooking(args.bookingId).observe(viewLifecycleOwner) { result ->
            _binding?.progressAnimationView?.let { hide(it) }
            // Any result that is not Success counts as a failure.
            if (result is Success<*>) {
                // Pops to the graph's start destination and keeps it, so this screen and
                // everything between it and the start are removed.
                findNavController().popBackStack(findNavController().graph.startDestinationId, false)
            } else {
                // The slider is reset so the driver can slide again.
                _binding?.sliderButton?.resetSlider()
                showToast(R.string.taximeter_complete_error)
            }
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}

/** The refresh result: the spinner goes once the booking is fetched; a failure shows a toast. */
class PaymentsRefreshCallback(private val fragment: TripDetailsFragment) : Observer<Result2<Booking>> {
    override fun onChanged(value: Result2<Booking>) {
        // The spinner goes whatever the result.
        fragment._binding?.progressAnimationView?.let { hide(it) }
        if (value !is Success) fragment.showToast(R.string.fare_review_fetch_error)
    }
}
