/*
 * Draws each BookingUiState onto the floating widget's views. An error is shown as a toast and
 * resets the controller's retry count, and the rest of the state is still drawn. After that,
 * exactly one branch runs. A booking state either shows a new offer with its accept timers and
 * decline button or refreshes the current booking. A scatter state shows, navigates to or clears a
 * scatter offer, and anything else shows the idle widget. The service's collapsedOnStart flag is
 * set once an offer or scatter appears, and it gates the booking refresh and most idle fallbacks.
 */
package com.evnevik.driver.feature.booking.service

import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import android.widget.Toast
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.gone
import com.evnevik.driver.core.ext.show
import com.evnevik.driver.core.ui.view.TimerView
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.data.model.waypoint.Waypoint
import kotlinx.coroutines.flow.FlowCollector
import databinding.WidgetBinding
import formatting.BookingFormatter
import ui.booking.BookingUiState

class DispatchStateCollector(
    private val service: DriverOnlineService,
    private val ui: WidgetBinding
) : FlowCollector<BookingUiState> {

    override suspend fun emit(state: BookingUiState) {
        state.error?.let {
            Toast.makeText(service, it, Toast.LENGTH_SHORT).show()
            service.bookingController?.resetRetryCount()
        }

        if (state.hasBooking()) {
            ui.statusView.stop()
            // The status dot turns red only at ARRIVED_AT_DROPOFF; any other status, or no booking
            // object, gives green.
            if (state.booking?.bookingStatus != BookingStatus.ARRIVED_AT_DROPOFF) {
                ui.statusView.setBackgroundResource(R.drawable.drawable_green_circle)
            } else {
                ui.statusView.setBackgroundResource(R.drawable.drawable_red_circle)
            }
            // A non-null result is drawn as an offer waiting for the driver, replacing every other
            // group on the widget.
            val newlyAcceptedBooking = state.findActiveBooking()
            if (newlyAcceptedBooking != null) {
                // Setting this lets later emissions refresh the booking UI and fall back to the
                // idle widget.
                service.collapsedOnStart = true
                service.bookingController?.startEtaFetching(newlyAcceptedBooking)

                service.updateWidgetWidth(ui, MATCH_PARENT)

                ui.groupBooking.gone()
                ui.groupCancelled.gone()
                ui.groupScatter.gone()
                ui.groupIdle.gone()

                ui.groupAccept.show()
                // The card and the pickup address are drawn with the offer's group.
                ui.card.show()
                ui.txtAddress.show()
                ui.timerWaitingTimes.gone()

                // Falls back to a fixed label when the booking has no first waypoint or that
                // waypoint has no address.
                val address = newlyAcceptedBooking.getFirstWaypoint()?.fullAddressDistinct
                    ?: service.getString(R.string.label_address_not_available)
                ui.txtAddress.text = address

                val vehicleAndPassenger = (
                    BookingFormatter.formatVehicleType(newlyAcceptedBooking.vehicleType) +
                    newlyAcceptedBooking.passengerName
                )
                ui.txtVehicleAndPassenger.text = vehicleAndPassenger

                // The pair's first value is used as the maximum and its second as the minimum
                // accept time, so (30, 10) starts at 30 with a minimum of 10. With no controller
                // the pair is null and no countdown starts.
                val timers = service.bookingController?.calculateAcceptTimers(newlyAcceptedBooking)
                val autoAcceptEnabled =
                    service.bookingController != null && service.bookingController?.isAutoAcceptEnabled() == true
                // In auto-accept mode the timer view replaces the accept button and is shown even
                // when no timers are available.
                if (autoAcceptEnabled) {
                    val autoAcceptTimer = ui.autoAcceptTimer
                    with(autoAcceptTimer) {
                        show()
                        ui.acceptTimerButton.gone()
                        // The timer takes the widget's context and contextReady before start.
                        TimerView.refreshContext(this)
                        with(binding) {
                            (text as TextView).gravity = Gravity.CENTER
                        }
                        contextReady = true
                    }
                    if (timers != null) {
                        val auto = ui.autoAcceptTimer
                        val maxAcceptTime = timers.first.toLong()
                        val minimumAcceptTime = timers.second.toLong()
                        auto.start(
                            maxAcceptTime,
                            minimumAcceptTime,
                            true,
                            SetDispatchUiTimerCallback(newlyAcceptedBooking, service, ui)
                        )
                    }
                } else {
                    // Without auto-accept, the button counts down only when timers exist, but its
                    // click listener is attached either way.
                    if (timers != null) {
                        ui.autoAcceptTimer.gone()
                        val acceptTimerButton = ui.acceptTimerButton
                        val label = service.getString(R.string.label_include_breaks)
                        val maxAcceptTime = timers.first.toLong()
                        val minimumAcceptTime = timers.second.toLong()
                        acceptTimerButton.show()
                        ui.acceptTimerButton.startTimer(
                            label,
                            maxAcceptTime,
                            minimumAcceptTime,
                            SetDispatchUiAcceptCallback(service, ui)
                        )
                    }
                    ui.acceptTimerButton.setClickListener(
                        SetDispatchUiClickListener(
                            newlyAcceptedBooking,
                            service,
                            ui
                        )
                    )
                }

                // Because == binds tighter than infix calls, this compares isDriver() with false:
                // decline shows only to drivers not employed (role DRIVER); a null controller hides it.
                val enabledDecline = service.bookingController?.isDriver() == true.not()
                with(ui.btnDecline) {
                    if (enabledDecline) {
                        show()
                        text = service.getString(R.string.label_booking_decline)
                        // The listener captures this offer, so a tap declines the booking that was
                        // on screen when it was drawn.
                        setOnClickListener(
                            DeclineButtonListener(
                                newlyAcceptedBooking,
                                service,
                                ui
                            )
                        )
                    } else
                        gone()
                }
            } else if (state.booking != null) {
                // Reached when there is no new offer but there is a current booking; the non-null
                // check above makes the assertion hold.
                val currentBooking = state.booking!!
                // ETA fetching is started on every such emission, whether or not the UI is
                // refreshed below.
                service.bookingController?.startEtaFetching(currentBooking)
                // The widget is only redrawn after an offer or scatter has been shown since start.
                if (service.collapsedOnStart) {
                    service.updateWidgetWidth(ui, MATCH_PARENT)
                    // updates booking ui
                    service.updateBookingUi(ui, currentBooking, service.collapsed)

                    if (state.isAccepting) {
                        service.launchMainActivity(shouldSwipeTrip = true)
                        // Clearing the flag keeps the next emission from opening the main activity
                        // again.
                        service.bookingController?.setAccepting(false)
                    }
                }
            } else if (!state.hasScatter() && service.collapsedOnStart) {
                service.showIdleUi(ui)
            }
        } else if (state.hasScatter()) {
            // Any scatter state marks the widget as having shown an offer before its status is
            // checked.
            service.collapsedOnStart = true
            ui.statusView.stop()
            ui.statusView.setBackgroundResource(R.drawable.drawable_green_circle)
            state.scatter?.run {
                // A pending scatter is offered like a booking, with the landmark as the address
                // and an accept countdown when timers exist.
                if (isPending) {
                    service.updateWidgetWidth(ui, MATCH_PARENT)

                    ui.groupAccept.gone()
                    ui.groupBooking.gone()
                    ui.groupIdle.gone()
                    ui.groupScatter.show()
                    // The card, the landmark and its accept button are drawn with the scatter's
                    // group.
                    ui.card.show()
                    ui.txtAddress.show()
                    ui.acceptTimerButton.show()
                    ui.groupCancelled.gone()
                    ui.timerWaitingTimes.gone()
                    ui.txtAddress.text = landmarkName

                    val timers = service.bookingController?.calculateScatterAcceptTimers(this)

                    if (timers != null) {
                        ui.acceptTimerButton.startTimer(
                            service.getString(R.string.label_accept_scatter),
                            timers.first.toLong(),
                            timers.second.toLong(),
                            ShowScatteringTimerCallback(service, this, ui)
                        )
                    }

                    ui.acceptTimerButton.setClickListener(
                        ShowScatteringClickListener(
                            service,
                            this
                        )
                    )
                } else if (isRejected || isCompleted) {
                    // A rejected or completed scatter returns the widget to idle.
                    service.showIdleUi(ui)
                } else if (isAccepted) {
                    service.updateWidgetWidth(ui, MATCH_PARENT)
                    // The countdown is cancelled through the service's current binding, so nothing
                    // is cancelled when that binding is null.
                    service.widgetBinding?.acceptTimerButton?.timer?.cancel()

                    ui.groupIdle.gone()
                    ui.groupAccept.gone()
                    ui.groupBooking.gone()
                    ui.timerWaitingTimes.gone()
                    ui.groupCancelled.gone()
                    ui.acceptTimerButton.gone()
                    ui.card.show()
                    ui.groupScatter.gone()
                    ui.txtAddress.show()
                    ui.txtAddress.text = landmarkName

                    // Navigation goes to the scatter's coordinates on every emission that reports
                    // it accepted.
                    service.startNavigation(Waypoint(lat = latitude, lon = longitude))
                } else if (service.collapsedOnStart) {
                    // Any other scatter status shows idle, since collapsedOnStart was set just
                    // above.
                    service.showIdleUi(ui)
                }
            }
        } else if (service.collapsedOnStart) {
            // With neither a booking nor a scatter, the widget shows idle, but only once an offer
            // or scatter has appeared.
            service.showIdleUi(ui)
        }
    }
}
