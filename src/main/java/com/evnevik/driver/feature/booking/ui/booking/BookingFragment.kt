/*
 * Binds the trip screen to BookingViewModel.bookingUiState: BookingUiStateCollector receives every
 * state and the slider's enabled flag follows canConfirm, while two side collectors pass the map's
 * driver fixes on and poll the ETA of the current booking. The listener, runnable and collector
 * classes are built with this fragment and a number choosing their action, and they call back into
 * the public members here: the binding, both view models and the show and navigate methods. The
 * binding exists only between onCreateView and onDestroyView, so those methods check it or receive
 * it as an argument. The slider ends in onSliderActionCompleted, which advances the booking or
 * routes the arrival at pickup through the distance check.
 */
package com.evnevik.driver.feature.booking.ui.booking

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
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
import app.booking.ui.BookingEtaCollector
import app.booking.ui.BookingViewListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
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
import ui.booking.CancelTripDirections

/**
 * The trip screen: the booking being driven (address, stops, passenger, flight, note, payment), the
 * slider that moves it on (arrived at pickup, start trip, stops, drop-off), navigation, the call to
 * the passenger, waiting time / no-show, and a preview of the next booking.
 */
class BookingFragment : Fragment() {

    /**
     * Scoped to the activity, so this screen shares its booking state with the other screens that
     * take the view model from the same activity.
     */
    val bookingViewModel: BookingViewModel by activityViewModels { ViewModelFactory(requireContext()) }

    /**
     * Null outside the view's lifetime; cleared in onDestroyView.
     */
    var binding: FragmentBookingBinding? = null

    /** The map's view model, for the map action of BookingActionClickListener (kind 3). */
    val mapViewModelLazy: Lazy<MapViewModel> = activityViewModels { ViewModelFactory(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentBookingBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set in onCreateView just before this runs.
        val binding = binding!!
        binding.sliderAction.setOnCompletedListener { onSliderActionCompleted() }
        // The number picks the listener's action; 5 is given to both the address and the details
        // button, so they act the same.
        binding.refreshButton.setOnClickListener(BookingActionClickListener(this, 2))
        binding.btnDriverNote.setOnClickListener(BookingActionClickListener(this, 4))
        binding.txtAddress.setOnClickListener(BookingActionClickListener(this, 5))
        binding.btnDetails.setOnClickListener(BookingActionClickListener(this, 5))
        binding.txtAddressStops.setOnClickListener(BookingActionClickListener(this, 6))
        // Posted, so BottomSheetRunnable runs only after the sheet has been attached and laid out.
        binding.bottomSheet.post(BottomSheetRunnable(this, 0))
        // Receives the sheet's drag and settle events for as long as the sheet exists.
        BottomSheetBehavior.from(binding.bottomSheet).addBottomSheetCallback(BookingViewListener(this, 0))
        binding.btnCallPassenger.setOnClickListener(BookingFragmentClickListener(this, 0))
        // The cancel-trip dialog asks first; its OK cancels the booking.
        binding.btnNoShow.setOnClickListener {
            // Reads the current state at click time; with no booking the click does nothing.
            bookingViewModel.bookingUiState.value.booking?.let { findNavController().navigate(CancelTripDirections(it.bookingId)) }
        }
        binding.btnChangeDestination.setOnClickListener {
            bookingViewModel.bookingUiState.value.booking?.let {
                // The booking goes in the bundle under the key booking.
                findNavController().navigate(R.id.changeDestinationFragment, bundleOf("booking" to it))
            }
        }
        // Built once per view, so the same collector receives the states again each time STARTED
        // comes back.
        val collector = BookingUiStateCollector(this)
        viewLifecycleOwner.lifecycleScope.launch {
            // Everything inside is cancelled when the view drops below STARTED and launched again
            // when it returns; the last collect does not return, so the side collectors are
            // launched first.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The map's driver fixes go to the booking view model; the current booking's ETA to its label,
                // polled like BookingViewModel.startEtaFetching: not once the cab has arrived anywhere.
                launch { mapViewModelLazy.value.uiState.distinctUntilChangedBy { it.lastDriverLocation }.collect(BookingEtaCollector(this@BookingFragment, 0)) }
                launch {
                    // The current booking's id while it is still on its way somewhere, else null;
                    // distinctUntilChanged with collectLatest makes each new value cancel the
                    // running fetchEta collection. Example: booking A heading to pickup polls A,
                    // at pickup the value becomes null and polling stops, and once the trip is
                    // under way it is A again and polling restarts.
                    bookingViewModel.bookingUiState.map { state ->
                        state.booking?.takeUnless { it.isArrivedAtPickup() || it.isArrivedAtDropoff() || it.isCabArrivedAtIntermediaryWaypoint() }?.bookingId
                    }.distinctUntilChanged().collectLatest { id ->
                        if (id != null) bookingViewModel.fetchEta(id).collect(BookingEtaCollector(this@BookingFragment, 1))
                    }
                }
                // The slider takes no new slide while an arrival confirmation is on its way.
                bookingViewModel.bookingUiState.collect { collector.emit(it); this@BookingFragment.binding?.sliderAction?.isEnabled = it.canConfirm }
            }
        }
    }

    override fun onDestroyView() {
        // Stops the waiting clock before the binding is dropped.
        binding?.timerWaiting?.stop()
        binding = null
        super.onDestroyView()
    }

    /**
     * At ACCEPTED the arrival at pickup is geo-restricted: within the tenant's distance it is sent at
     * once, else ArrivedAtPickupConfirmationDialog asks first. Every other status moves on with advanceBooking.
     */
    fun onSliderActionCompleted() {
        // Nothing happens when no booking is shown.
        val booking = bookingViewModel.bookingUiState.value.booking ?: return
        // Only the ACCEPTED step goes through the distance check.
        if (!booking.isAccepted()) {
            bookingViewModel.advanceBooking()
            return
        }
        // Runs in the view's lifecycle scope, so the check and its outcome are dropped if the view
        // goes first.
        viewLifecycleOwner.lifecycleScope.launch {
            if (bookingViewModel.isArrivedAtPickup()) {
                bookingViewModel.confirmArrivedPickup()
            } else {
                // The dialog may be cancelled, which changes nothing: the slider is put back for the next try.
                binding?.sliderAction?.resetSlider()
                binding?.sliderAction?.isEnabled = true
                findNavController().navigate(R.id.arrivedAtPickupConfirmationDialog)
            }
        }
    }

    /**
     * [isAltTheme] true (the navigate buttons, BookingActionListener) opens the default navigation app
     * (Google Maps or Waze) on [waypoint]; false (each redraw of the booking screen) opens nothing.
     */
    fun navigateToWaypoint(waypoint: Waypoint, isAltTheme: Boolean) {
        if (!isAltTheme) return
        // The app is pinned with setPackage, so only that app may open the link: Waze gets its ul
        // link with ll and navigate=yes, Google Maps the google.navigation scheme with q.
        val intent = when (bookingViewModel.getDefaultNavigation()) {
            is DefaultNavigation.Waze -> Intent(Intent.ACTION_VIEW, Uri.parse("https://waze.com/ul?ll=${waypoint.latitude},${waypoint.longitude}&navigate=yes"))
                .setPackage("com.waze")
            is DefaultNavigation.GoogleMaps -> Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=${waypoint.latitude},${waypoint.longitude}"))
                .setPackage("com.google.android.apps.maps")
        }
        // With the pinned app not installed, startActivity throws ActivityNotFoundException, which
        // becomes a toast.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), R.string.trip_no_navigation_app, Toast.LENGTH_LONG).show()
        }
    }

    /** Waiting clock from the stored waiting start; the no-show button once the grace period is over. */
    fun showWaitingTimer(binding: FragmentBookingBinding, booking: Booking, enabled: Boolean) {
        if (!enabled) return
        // The stored start is compared with the wall clock to get the time waited so far.
        val waited = System.currentTimeMillis() - bookingViewModel.getWaitingTimeStart()
        // Chronometer counts from an elapsedRealtime base, so the wait is moved onto that clock.
        // Example: a start 90000 ms ago gives base = elapsedRealtime minus 90000, and the clock
        // shows 01:30.
        binding.timerWaiting.base = SystemClock.elapsedRealtime() - waited
        binding.timerWaiting.visibility = View.VISIBLE
        // Decided now and again on each tick of the clock, so the button comes once the grace period is over.
        binding.timerWaiting.onChronometerTickListener = Chronometer.OnChronometerTickListener {
            // The button shows only when the booking is at pickup and the view model reports
            // NO_SHOW for it.
            val noShow = booking.isArrivedAtPickup() && bookingViewModel.getBookingStatus(booking) == BookingStatus.NO_SHOW
            binding.btnNoShow.visibility = if (noShow) View.VISIBLE else View.GONE
        }.also { it.onChronometerTick(binding.timerWaiting) }
        binding.timerWaiting.start()
    }

    /** Once the passenger is on board: the pickup's time, flight, waiting clock and no-show go. */
    fun resetPassengerViews() {
        // Nothing to hide once the view is gone.
        val binding = binding ?: return
        binding.txtStopsAndPrebooking.visibility = View.GONE
        binding.txtFlightNumber.visibility = View.GONE
        binding.timerWaiting.visibility = View.GONE
        binding.btnNoShow.visibility = View.GONE
    }

    /** On the trip: the next waypoint's address and the stops label. */
    fun showStops(stopCount: Int, waypoints: List<Waypoint>) {
        val binding = binding ?: return
        // The first waypoint not yet completed, in list order; with all of them completed or none
        // at all, the not-available text.
        binding.txtAddress.text = waypoints.firstOrNull { !it.completed }?.address ?: getString(R.string.not_available)
        // -1 hides the label; its text is still set below.
        binding.txtAddressStops.visibility = if (stopCount != -1) View.VISIBLE else View.GONE
        binding.txtAddressStops.text = "| " + getString(R.string.stop_desc, stopCount.toString())
    }

    fun showFlightNumber(booking: Booking) {
        val binding = binding ?: return
        // The text is set even when hidden, with an empty flight number for null.
        binding.txtFlightNumber.visibility = if (booking.hasFlightNumber()) View.VISIBLE else View.GONE
        binding.txtFlightNumber.text = getString(R.string.trip_flight, booking.flightNumber.orEmpty())
    }

    /** The note label and button when the booking has notes; the dot until the note was read. */
    fun showNoteIcon(binding: FragmentBookingBinding, booking: Booking) {
        val hasNote = !booking.notes.isNullOrEmpty()
        binding.txtNote.visibility = if (hasNote) View.VISIBLE else View.GONE
        binding.btnDriverNote.visibility = if (hasNote) View.VISIBLE else View.GONE
        // The read flag lives in the view model's preferences under the booking id and is false
        // until set.
        val read = bookingViewModel.preferences.getBoolean(booking.bookingId, false)
        binding.iconNotePart.visibility = if (hasNote && !read) View.VISIBLE else View.GONE
    }

    fun showPaymentIcon(booking: Booking) {
        val binding = binding ?: return
        // Always made visible; only the picture depends on cash or card.
        binding.iconPayment.visibility = View.VISIBLE
        binding.iconPayment.setImageResource(if (booking.isPaidByCash()) R.drawable.trip_payment_cash else R.drawable.trip_payment_card)
    }

    /** The booking's driver's note (the note button of this booking and of the next booking's preview). */
    fun openBooking(booking: Booking) = findNavController().navigate(ActionToDriversNote(booking))

    /** While the sheet is dragged or settles (BookingViewListener), the map keeps its shown part free. */
    fun onSheetUpdated(sheet: View) = mapViewModelLazy.value.setViewport(0 to ((sheet.parent as View).height - sheet.top))

    /** The map keeps the booking sheet's height free at its bottom. */
    fun adjustMapPadding(view: View) = mapViewModelLazy.value.setViewport(0 to view.height)
}
