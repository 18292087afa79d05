/*
 * Turns BookingViewModel.bookingUiState into one offer at a time and runs a single CountDownTimer
 * for it. The collected state is narrowed to a dispatched booking, else a pending scatter, else
 * null, and each change goes to showOffer or showScatter. Both of these first cancel the running
 * timer and ETA job, so a countdown from an earlier offer cannot fire for the next one. The timer,
 * the ETA job and the binding are shared by these methods: accept cancels the timer before acting,
 * and onDestroyView cancels it and drops the binding, which every late callback reads through a
 * null check.
 */
package com.evnevik.driver.feature.booking.ui.accept

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import booking.accept.nav.AcceptBookingCollector
import booking.accept.nav.AcceptBookingToRejectReasonsAction
import booking.accept.nav.AcceptBookingToRejectTripDialogAction
import com.evnevik.driver.R
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.scatter.Scatter
import com.evnevik.driver.databinding.AcceptBookingBinding
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import helpers.AppHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The offer of a dispatched booking: pickup, passenger, ETA and the accept countdown. When the
 * countdown runs out the booking is accepted if auto-accept applies to it, else it counts as not
 * accepted. Reject opens the reasons sheet (remote config decline_ride_reasons_enabled) or the
 * confirm dialog; the countdown goes on while they are open.
 * A pending scatter allocation (MainEventHandler opens this screen for it too) shows its landmark
 * and accept countdown like the widget: Accept confirms it, the end of the countdown ignores it,
 * and there is no decline.
 */
class AcceptBookingFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; code that runs later, such as timer ticks,
     * reads it through a null check.
     */
    var binding: AcceptBookingBinding? = null
    val bookingViewModel: BookingViewModel by activityViewModels()
    val mapViewModelLazy = activityViewModels<MapViewModel>()

    /**
     * The one countdown on screen; each start replaces the reference, so callers cancel the old
     * timer first.
     */
    private var timer: CountDownTimer? = null
    /**
     * Collects the ETA of the shown booking; it is cancelled whenever another offer, a scatter or
     * nothing is shown.
     */
    private var etaJob: Job? = null
    /**
     * Id of the booking on screen, null while a scatter or nothing is shown.
     */
    private var shownBookingId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AcceptBookingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Runs in its own child coroutine because the collect below never returns; both
                // stop and restart with the STARTED state.
                launch { bookingViewModel.state.collect(AcceptBookingCollector(this@AcceptBookingFragment, 0)) }
                // Bookings are keyed by id, so new states for the same booking do not restart its
                // countdown or ETA, while a scatter or null is compared whole. Example: booking A
                // emitted twice with one changed field gives a single showOffer(A), and A followed
                // by null gives showOffer(null).
                bookingViewModel.bookingUiState
                    .map { state -> state.booking?.takeIf { it.isDispatched() } ?: state.scatter?.takeIf { it.isPending } }
                    .distinctUntilChangedBy { (it as? Booking)?.bookingId ?: it }
                    .collect { if (it is Scatter) showScatter(it) else showOffer(it as Booking?) }
            }
        }
    }

    private fun showOffer(booking: Booking?) {
        // Cancelled before any check, so even with no view or no booking the previous countdown
        // cannot accept or reject.
        timer?.cancel()
        etaJob?.cancel()
        val binding = binding ?: return
        if (booking == null) {
            shownBookingId = null
            return
        }
        shownBookingId = booking.bookingId
        binding.addressText.text = booking.getFirstWaypoint()?.fullAddressDistinct
            ?: getString(R.string.label_address_not_available)
        binding.passengerText.text = booking.passengerName
        binding.acceptButton.setOnClickListener { accept(booking) }
        binding.rejectButton.setOnClickListener { reject(booking) }
        binding.rejectButton.visibility = View.VISIBLE
        // Tied to the view's lifecycle scope, so it also ends with the view;
        // AcceptBookingCollector kind 1 receives the ETA values.
        etaJob = viewLifecycleOwner.lifecycleScope.launch {
            bookingViewModel.fetchEta(booking.bookingId).collect(AcceptBookingCollector(this@AcceptBookingFragment, 1))
        }

        // Both are decided once, when the offer is shown, because later states for the same
        // booking are filtered out above; only the second value of the pair, the time left, is
        // used.
        val autoAccept = bookingViewModel.isAutoAcceptAllowed(booking)
        val (_, timeLeft) = bookingViewModel.calculateAcceptTimers(booking)
        // The end action is fixed here: with auto-accept the label says so and accept runs at
        // zero, without it notAccepted runs.
        startCountdown(timeLeft, if (autoAccept) R.string.accept_booking_auto_accept else R.string.accept_booking_time_left) {
            if (autoAccept) accept(booking) else notAccepted(booking)
        }
    }

    /** A pending scatter: its landmark and countdown; Accept and the countdown's end as the widget's (WidgetCallbacks). */
    private fun showScatter(scatter: Scatter) {
        // Clears any booking offer first: timer, ETA job and shown id.
        showOffer(null)
        val binding = binding ?: return
        binding.addressText.text = scatter.landmarkName
        binding.rejectButton.visibility = View.GONE
        binding.acceptButton.setOnClickListener {
            // Cancelled so the countdown cannot also ignore the scatter after it was confirmed.
            timer?.cancel()
            bookingViewModel.updateScatteringStatus(scatter)
        }
        startCountdown(bookingViewModel.calculateScatterAcceptTimers(scatter).second, R.string.accept_booking_time_left) {
            bookingViewModel.ignoreScatter(scatter)
        }
    }

    private fun startCountdown(timeLeft: Long, textId: Int, onEnd: () -> Unit) {
        timer = object : CountDownTimer(timeLeft, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up so the label never reads 0 while time remains: 4001 ms shows 5, 4000
                // ms shows 4, 1 ms shows 1.
                val seconds = ((millisUntilFinished + 999) / 1000).toInt()
                this@AcceptBookingFragment.binding?.timerText?.text = getString(textId, seconds)
            }

            // onFinish does not run once the timer was cancelled, as accept, showOffer and
            // onDestroyView do.
            override fun onFinish() = onEnd()
        }.start()
    }

    private fun accept(booking: Booking) {
        // Stops the countdown so it cannot later call accept a second time or notAccepted.
        timer?.cancel()
        stopDispatchRing()
        bookingViewModel.acceptTrip(requireContext(), booking.bookingId)
    }

    private fun reject(booking: Booking) {
        // The countdown is not stopped here, so it can still end while the reasons sheet or dialog
        // is open; notAccepted then pops them.
        if (AppHelper.remoteConfig().getBoolean("decline_ride_reasons_enabled")) {
            findNavController().navigate(AcceptBookingToRejectReasonsAction(booking))
        } else {
            findNavController().navigate(AcceptBookingToRejectTripDialogAction(booking))
        }
    }

    private fun notAccepted(booking: Booking) {
        stopDispatchRing()
        bookingViewModel.notifyReject(booking)
        // The reasons sheet or the confirm dialog may still be open over this screen.
        findNavController().popBackStack(R.id.acceptBookingFragment, false)
        // The pop above leaves this screen on top (inclusive false), and the not-accepted screen
        // is pushed over it.
        findNavController().navigate(R.id.action_accept_booking_to_booking_not_accepted)
    }

    /** Silences the dispatch sound the online service plays for the offer. */
    fun stopDispatchRing() {
        // The extra set to false goes out on the local broadcast action the service listens to;
        // LocalBroadcastManager delivers it only inside this app's process.
        val intent = Intent("action_driver_service").putExtra("extra_ring_dispatch", false)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    override fun onDestroyView() {
        // Stops the countdown so onFinish cannot accept or navigate after the view is gone; the
        // ETA job ends with the view's lifecycle scope.
        timer?.cancel()
        binding = null
        super.onDestroyView()
    }
}
