package app.booking.ui2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import app.booking.ui.BookingActionListener
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import android.transition.TransitionManager

/**
 * Receives booking broadcasts for [DriverOnlineService].
 *
 * action 0:
 *   on dispatch, when the widget is disabled and auto-accept is enabled, stores the most recent
 *   booking id as the booking to skip auto-accept for.
 *
 * action 1:
 *   extra_is_dispatch   → reloads bookings and shows the widget if it is enabled
 *   extra_is_undispatch → hides the card of a non-idle booking, reloads bookings, restarts the auto-accept timer
 *   extra_is_cancel     → restarts the auto-accept timer, shows the cancelled card, reloads bookings
 *   extra_scattering    → hides the card, requests scattering allocations
 *   extra_shift_ended   → launches the main activity with reporting set
 *   (fallback)          → refreshes the widget UI
 *
 * any other action:
 *   extra_ring_dispatch → stops the ringtone, then starts it again if true
 *   extra_eta_minutes   → stores the value in DriverOnlineService.widgetStage
 */
class DriverOnlineReceiver(
    private val service: DriverOnlineService,
    private val action: Int,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (action) {

            // ── Auto-accept guard ─────────────────────────────────────────
            0 -> {
                // Only dispatch broadcasts matter for this action; everything else is ignored.
                if (!intent.getBooleanExtra("extra_is_dispatch", false)) return

                // A missing controller makes this false, so nothing is stored.
                val widgetOff = service.bookingController?.preferences
                    ?.getBoolean("pref_widget_enabled", true) == false
                if (widgetOff && service.bookingController?.isAutoAcceptEnabled() == true) {
                    service.bookingController?.let { controller ->
                        val bookingId = service.preferences.getString("pref_most_recent_booking_id", "")
                        // The id is read from the service's preferences but written to the
                        // controller's preferences; an absent id stores an empty string.
                        controller.preferences.putString("pref_disable_auto_accept_for_booking", bookingId)
                    }
                }
            }

            // ── Full booking lifecycle ────────────────────────────────────
            1 -> when {
                // The checks run in this order, so an intent carrying several flags is handled
                // only by the first matching one.
                intent.getBooleanExtra("extra_is_dispatch", false) -> {
                    service.bookingController?.getBookings()
                    // The widget preference defaults to enabled; a missing controller keeps the
                    // widget hidden.
                    val widgetOn = service.bookingController?.preferences
                        ?.getBoolean("pref_widget_enabled", true) == true
                    if (widgetOn) {
                        service.widgetBinding?.root?.setVisibility(View.VISIBLE)
                    }
                }

                intent.getBooleanExtra("extra_is_undispatch", false) -> {
                    // Null state counts as idle here, so the card stays visible when no state is
                    // known.
                    val isAWorkingBooking = service.bookingController?.bookingUiState?.value?.hasBooking() == true
                    if (isAWorkingBooking) {
                        service.widgetBinding?.let { service.hideCard(it) }
                    }
                    service.bookingController?.getBookings()
                    service.bookingController?.startAutoAcceptTimer()
                }

                intent.getBooleanExtra("extra_is_cancel", false) -> {
                    val controller = service.bookingController ?: return
                    val uiState = controller.bookingUiState
                    // A cancel for a booking not found in the current state changes nothing, not
                    // even the timer.
                    val cancelledBooking = uiState.value
                        .findBookingById(service.preferences.getString("pref_most_recent_booking_id", ""))

                    if (cancelledBooking != null) {
                        // Cleared so the cancelled card shows expanded rather than collapsed.
                        service.collapsedOnStart = false
                        controller.startAutoAcceptTimer()
                        val cancelledUi = service.widgetBinding
                        if (cancelledUi != null) {
                            val accepted = uiState.value.hasActiveTrip()
                            // The group changes below are animated as one transition of the root.
                            TransitionManager.beginDelayedTransition(cancelledUi.root, null)
                            cancelledUi.groupCancelled.setVisibility(View.VISIBLE)
                            // The card and its button are drawn with the cancelled group; the
                            // offer's address and accept button go with the groups hidden below.
                            cancelledUi.card.setVisibility(View.VISIBLE)
                            cancelledUi.actionButton.setVisibility(View.VISIBLE)
                            cancelledUi.txtAddress.hide()
                            cancelledUi.acceptTimerButton.hide()
                            cancelledUi.groupBooking.hide()
                            cancelledUi.groupScatter.hide()
                            cancelledUi.groupIdle.hide()
                            cancelledUi.groupAccept.hide()
                            cancelledUi.timerWaitingTimes.hide()
                            cancelledUi.actionButton.apply {
                                showText()
                                setBackgroundResource(R.drawable.background_rounded_red)
                            }
                            // An accepted booking reads "to" the first waypoint, an unaccepted one
                            // "from" it; a missing waypoint passes null into the format.
                            cancelledUi.addressText.text =
                                if (accepted) {
                                    val address = cancelledBooking.getFirstWaypoint()?.fullAddressDistinct
                                    service.getString(R.string.widget_cancelled_address_to, address)
                                } else {
                                    val address = cancelledBooking.getFirstWaypoint()?.fullAddressDistinct
                                    service.getString(R.string.widget_cancelled_address_from, address)
                                }
                            cancelledUi.actionButton.setText(
                                if (accepted) {
                                    service.getString(R.string.widget_cancelled_allow_cancellation)
                                } else {
                                    service.getString(R.string.widget_cancelled_continue)
                                }
                            )
                            // Accepted bookings redraw the card as not accepted on click; others
                            // go to booking action 5.
                            cancelledUi.actionButton.setOnClickListener(
                                if (accepted) CancelledUiClickListener(service, cancelledUi, false)
                                else BookingActionListener(5, service, cancelledUi)
                            )
                            // Called with -1 after the content changes so the width matches the
                            // cancelled layout.
                            service.updateWidgetWidth(cancelledUi, -1)
                        }
                        // Bookings reload only after the cancelled card is drawn, and only when
                        // the booking was found.
                        controller.getBookings()
                    }
                }

                intent.getBooleanExtra("extra_scattering", false) -> {
                    service.widgetBinding?.let { service.hideCard(it) }
                    service.bookingController?.getScatteringAllocations(true)
                }

                intent.getBooleanExtra("extra_shift_ended", false) -> {
                    service.launchMainActivity(reporting = true)
                }

                else -> {
                    // Intents with none of the known flags just redraw the widget for the current
                    // state.
                    service.widgetBinding?.let { service.setWidgetUi(it) }
                }
            }

            // ── Audio / ETA signals ───────────────────────────────────────
            else -> {
                if (intent.hasExtra("extra_ring_dispatch")) {
                    // Any ring extra stops playback first, so a false value silences an ongoing
                    // ring.
                    service.stopMediaPlayer()
                    if (intent.getBooleanExtra("extra_ring_dispatch", false)) {
                        // Stopped again before a new player replaces the stored one.
                        service.stopMediaPlayer()
                        val player = MediaPlayer.create(service, R.raw.dispatch_short)
                        service.mediaPlayer = player
                        // MediaPlayer.create returns null when the resource cannot be prepared,
                        // which throws here.
                        player!!.start()
                    }
                }
                if (intent.hasExtra("extra_eta_minutes")) {
                    // Missing in this branch means nothing changes; the 0 default is never used
                    // because hasExtra was checked.
                    service.widgetStage = intent.getIntExtra("extra_eta_minutes", 0)
                }
            }
        }
    }
}
