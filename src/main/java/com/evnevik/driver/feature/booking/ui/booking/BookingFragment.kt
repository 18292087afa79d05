package com.evnevik.driver.feature.booking.ui.booking

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import app.booking.ui.ActionToDriversNote
import app.booking.ui.BookingActionClickListener
import app.booking.ui.BottomSheetRunnable
import com.evnevik.driver.R
import com.evnevik.driver.data.model.DefaultNavigation
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.evnevik.driver.databinding.FragmentBookingBinding
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import di.ViewModelFactory
import kotlinx.coroutines.launch
import search.AnalyticsTracker
import ui.booking.BookingUiState

/**
 * The trip screen: the booking being driven (address, stops, passenger, flight, note, payment), the
 * slider that moves it on (arrived at pickup, start trip, stops, drop-off), navigation, the call to
 * the passenger, waiting time / no-show, and a preview of the next booking.
 */
class BookingFragment : Fragment() {

    val bookingViewModel: BookingViewModel by activityViewModels { ViewModelFactory(requireContext()) }

    var binding: FragmentBookingBinding? = null

    /** The map's view model, for the map action of BookingActionClickListener (kind 3). */
    val mapViewModelLazy: Lazy<MapViewModel> = activityViewModels { ViewModelFactory(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentBookingBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.sliderAction.setOnClickListener { onSliderActionCompleted() }
        binding.refreshButton.setOnClickListener(BookingActionClickListener(this, 2))
        binding.btnDriverNote.setOnClickListener(BookingActionClickListener(this, 4))
        binding.txtAddress.setOnClickListener(BookingActionClickListener(this, 5))
        binding.txtAddressStops.setOnClickListener(BookingActionClickListener(this, 6))
        binding.bottomSheet.post(BottomSheetRunnable(this, 0))
        binding.btnNavigate.setOnClickListener {
            bookingViewModel.bookingUiState.value.booking?.getNextUncompletedWaypoint()?.let { navigateToWaypoint(it, true) }
        }
        binding.btnCallPassenger.setOnClickListener(BookingFragmentClickListener(this, 0))
        binding.btnNoShow.setOnClickListener { bookingViewModel.cancelBooking() }
        binding.btnChangeDestination.setOnClickListener {
            bookingViewModel.bookingUiState.value.booking?.let {
                findNavController().navigate(R.id.changeDestinationFragment, bundleOf("booking" to it))
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                bookingViewModel.bookingUiState.collect { render(it) }
            }
        }
    }

    override fun onDestroyView() {
        binding?.timerWaiting?.stop()
        binding = null
        super.onDestroyView()
    }

    private fun render(state: BookingUiState) {
        val binding = binding ?: return
        val booking = state.booking ?: return
        binding.txtAddress.text = (if (booking.isAccepted() || booking.isArrivedAtPickup()) booking.getFirstWaypoint()
            else booking.getNextUncompletedWaypoint())?.address ?: getString(R.string.not_available)
        val stops = booking.getStopCount()
        binding.txtAddressStops.visibility = if (stops != -1) View.VISIBLE else View.GONE
        binding.txtAddressStops.text = "| " + getString(R.string.stop_desc, stops.toString())
        binding.txtPassengerName.text = listOfNotNull(booking.vehicleType, booking.passengerName).joinToString(" · ")
        if (booking.asap) {
            binding.txtStopsAndPrebooking.visibility = View.GONE
        } else {
            binding.txtStopsAndPrebooking.visibility = View.VISIBLE
            binding.txtStopsAndPrebooking.text = getString(R.string.next_job, booking.getFormattedPickupTime())
        }
        showFlightNumber(booking)
        showNoteIcon(booking)
        binding.txtETA.visibility = if (booking.isArrivedAtPickup()) View.GONE else View.VISIBLE
        binding.sliderAction.text = sliderText(booking)
        binding.sliderAction.isEnabled = state.canConfirm
        val onTrip = booking.isTripStarted() || booking.isTripOngoing()
        binding.sliderAction.setBackgroundColor(resources.getColor(if (onTrip) R.color.trip_slider_alt else R.color.trip_slider, null))
        if (onTrip || booking.isCabArrivedAtIntermediaryWaypoint()) showPaymentIcon(booking) else binding.iconPayment.visibility = View.GONE
        if (booking.isArrivedAtPickup() || booking.isCabArrivedAtIntermediaryWaypoint()) showWaitingTimer(booking)
        else {
            binding.timerWaiting.stop()
            binding.timerWaiting.visibility = View.GONE
            binding.btnNoShow.visibility = View.GONE
        }
        showNextBooking(state.bookings?.firstOrNull { it.bookingId != booking.bookingId })
    }

    /** The slider label for the booking's status (the branches of BookingUiStateCollector). */
    fun sliderText(booking: Booking): String = when {
        booking.isAccepted() -> getString(R.string.pickup_customer)
        booking.isArrivedAtPickup() -> getString(R.string.place_passenger)
        booking.isTripStarted() ->
            if (booking.hasIntermediateWaypoints()) getString(R.string.drop_off_stop, booking.currentStopNumber().toString())
            else getString(R.string.drop_off_final_destination)
        booking.isCabArrivedAtIntermediaryWaypoint() ->
            if (booking.getUncompletedWaypointsSorted().size <= 2) getString(R.string.start_trip_to_final_destination)
            else getString(R.string.start_trip_to_next_waypoint, (booking.currentStopNumber() + 1).toString())
        booking.isTripOngoing() ->
            if (booking.getUncompletedWaypointsSorted().size <= 1) getString(R.string.drop_off_final_destination)
            else getString(R.string.drop_off_stop, booking.currentStopNumber().toString())
        else -> ""
    }

    /**
     * At ACCEPTED the arrival at pickup is geo-restricted: within the tenant's distance it is sent at
     * once, else ArrivedAtPickupConfirmationDialog asks first. Every other status moves on with advanceBooking.
     */
    fun onSliderActionCompleted() {
        val booking = bookingViewModel.bookingUiState.value.booking ?: return
        if (!booking.isAccepted()) {
            bookingViewModel.advanceBooking()
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            if (bookingViewModel.isArrivedAtPickup()) {
                bookingViewModel.confirmArrivedPickup()
            } else {
                findNavController().navigate(R.id.arrivedAtPickupConfirmationDialog)
            }
        }
    }

    /** Opens the default navigation app (Google Maps or Waze) on [waypoint]; [external] false draws nothing here. */
    fun navigateToWaypoint(waypoint: Waypoint, external: Boolean) {
        if (!external) return
        val intent = when (bookingViewModel.getDefaultNavigation()) {
            is DefaultNavigation.Waze -> Intent(Intent.ACTION_VIEW, Uri.parse("https://waze.com/ul?ll=${waypoint.latitude},${waypoint.longitude}&navigate=yes"))
                .setPackage("com.waze")
            is DefaultNavigation.GoogleMaps -> Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=${waypoint.latitude},${waypoint.longitude}"))
                .setPackage("com.google.android.apps.maps")
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), R.string.trip_no_navigation_app, Toast.LENGTH_LONG).show()
        }
    }

    /** Waiting clock from the stored waiting start; the no-show button once the grace period is over. */
    fun showWaitingTimer(booking: Booking) {
        val binding = binding ?: return
        val waited = System.currentTimeMillis() - bookingViewModel.getWaitingTimeStart()
        binding.timerWaiting.base = SystemClock.elapsedRealtime() - waited
        binding.timerWaiting.visibility = View.VISIBLE
        binding.timerWaiting.start()
        val noShow = booking.isArrivedAtPickup() && bookingViewModel.getBookingStatus(booking) == BookingStatus.NO_SHOW
        binding.btnNoShow.visibility = if (noShow) View.VISIBLE else View.GONE
    }

    fun showFlightNumber(booking: Booking) {
        val binding = binding ?: return
        binding.txtFlightNumber.visibility = if (booking.hasFlightNumber()) View.VISIBLE else View.GONE
        binding.txtFlightNumber.text = getString(R.string.trip_flight, booking.flightNumber.orEmpty())
    }

    /** The note label and button when the booking has notes; the dot until the note was read. */
    fun showNoteIcon(booking: Booking) {
        val binding = binding ?: return
        val hasNote = !booking.notes.isNullOrEmpty()
        binding.txtNote.visibility = if (hasNote) View.VISIBLE else View.GONE
        binding.btnDriverNote.visibility = if (hasNote) View.VISIBLE else View.GONE
        val read = requireContext().getSharedPreferences("evnevik_prefs", 0).getBoolean(booking.bookingId, false)
        binding.iconNotePart.visibility = if (hasNote && !read) View.VISIBLE else View.GONE
    }

    fun showPaymentIcon(booking: Booking) {
        val binding = binding ?: return
        binding.iconPayment.visibility = View.VISIBLE
        binding.iconPayment.setImageResource(if (booking.isPaidByCash()) R.drawable.trip_payment_cash else R.drawable.trip_payment_card)
    }

    private fun showNextBooking(next: Booking?) {
        val binding = binding ?: return
        val visibility = if (next != null) View.VISIBLE else View.GONE
        binding.txtNextBooking.visibility = visibility
        binding.txtAddressNextBooking.visibility = visibility
        binding.containerPassengerNextBooking.visibility = visibility
        binding.txtFlightNextBooking.visibility = if (next?.hasFlightNumber() == true) View.VISIBLE else View.GONE
        next ?: return
        binding.txtAddressNextBooking.text = next.getNextUncompletedWaypoint()?.address ?: getString(R.string.not_available)
        binding.txtPassengerNameNextBooking.text = next.passengerName
        binding.txtTimeNextBooking.text = next.getFormattedPickupTime()
        binding.txtFlightNextBooking.text = getString(R.string.trip_flight, next.flightNumber.orEmpty())
    }

    /** The booking's driver's note (the note button of this booking and of the next booking's preview). */
    fun openBooking(booking: Booking) = findNavController().navigate(ActionToDriversNote(booking))

    /** The map keeps the booking sheet's height free at its bottom. */
    fun adjustMapPadding(view: View) = mapViewModelLazy.value.setViewport(0 to view.height)

    private fun Booking.currentStopNumber(): Int = getOrderedWaypoints().count { it.completed }

    private fun Booking.getUncompletedWaypointsSorted() = getUncompletedWaypoints()
}
