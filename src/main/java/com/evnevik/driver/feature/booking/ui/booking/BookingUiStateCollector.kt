/*
 * Applies each emitted BookingUiState to BookingFragment's views in a fixed order: the slider is
 * reset or run to its end, an error is toasted, then the booking list, an accepted scatter or
 * neither is rendered. With bookings, the first entry is laid out by its status and the second
 * fills the next-booking panel. Views are only changed, never rebuilt, so anything a branch does
 * not set keeps its value from an earlier emission. Several steps use binding!!, so collection
 * must happen only while the fragment's view exists.
 */
package com.evnevik.driver.feature.booking.ui.booking

import android.animation.ValueAnimator
import android.view.View
import android.widget.Toast
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.dpToPx
import com.evnevik.driver.core.ext.gone
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.waypoint.Waypoint
import formatting.BookingFormatter
import app.booking.ui.BookingActionListener
import app.booking.ui.BottomSheetRunnable
import widgets.SliderAnimatorListener
import widgets.SliderUpdateListener
import ui.booking.BookingUiState
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.FlowCollector

/**
 * Typed to Any? but every value is cast to BookingUiState, so any other type throws a
 * ClassCastException on emit.
 */
class BookingUiStateCollector(val fragment: BookingFragment) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val state = value as BookingUiState
        // Any emission with the action not completed snaps the thumb back, so the slider stays at
        // its end only while the state says the action is done.
        if (!state.isActionCompleted) {
            fragment.binding?.sliderAction?.resetSlider()
        } else {
            fragment.binding?.sliderAction?.let {
                val onSlideFinished: () -> Unit = { fragment.onSliderActionCompleted() }
                val start = it.thumbPosition
                // The furthest thumb position is trackWidth minus thumbWidth: with track 600 and
                // thumb 100, a thumb at 320 animates from 320 to 500 before the action runs, while
                // a thumb already at 500 runs it at once.
                val end = it.trackWidth - it.thumbWidth
                // Animate the thumb to the end of the track before running the action
                if (start < end) {
                    val animator = ValueAnimator.ofInt(start, end)
                    animator.duration = it.animationDuration
                    animator.addUpdateListener(SliderUpdateListener(it, 2))
                    animator.addListener(SliderAnimatorListener(it, onSlideFinished))
                    animator.start()
                } else {
                    onSlideFinished()
                }
            }
        }
        // This runs after the completion step, so a state carrying both a completed action and an
        // error still calls resetSlider and clears the view model's retry count.
        state.error?.let { messageRes ->
            Toast.makeText(fragment.requireContext(), messageRes, Toast.LENGTH_LONG).show()
            fragment.binding?.sliderAction?.resetSlider()
            fragment.bookingViewModel.resetRetryCount()
        }
        // Bookings take precedence: a scatter is rendered only when hasBooking is false.
        if (state.hasBooking()) {
            state.bookings?.let { bookings ->
                if (!state.currentBooking()?.notes.isNullOrEmpty()) {
                    // Notes make the note row visible; nothing in this step hides it when notes
                    // are empty, and the binding must be non-null here.
                    fragment.binding!!.txtNote.visibility = View.VISIBLE
                    fragment.binding!!.btnDriverNote.visibility = View.VISIBLE
                }
                // ETA fetching is started for the current booking on every emission that has one;
                // whether a repeat call restarts it is up to the view model.
                state.currentBooking()?.let { booking ->
                    fragment.bookingViewModel.startEtaFetching(booking)
                }
                if (bookings.isNotEmpty()) {
                    val fragmentBinding = fragment.binding!!
                    if (bookings.isNotEmpty()) {
                        // Index 0 is the booking being worked and index 1, if present, the next
                        // one.
                        val currentBooking = bookings.first()
                        // With a single booking the next-booking views are hidden in the else
                        // branch instead of filled.
                        if (bookings.size > 1) {
                            val secondBooking = bookings[1]
                            fragment.binding?.let { safeBinding ->
                                safeBinding.txtNextBooking.visibility = View.VISIBLE
                                safeBinding.txtAddressNextBooking.visibility = View.VISIBLE
                                safeBinding.containerPassengerNextBooking.visibility = View.VISIBLE
                                safeBinding.txtTimeNextBooking.visibility = View.VISIBLE
                                safeBinding.txtDestination.visibility = View.VISIBLE
                                safeBinding.btnNextBookingCallPassenger.visibility = View.VISIBLE

                                // The flight view is shown only when the next booking has a
                                // flight number, and hidden otherwise.
                                if (secondBooking.hasFlightNumber()) {
                                    safeBinding.txtFlightNextBooking.visibility = View.VISIBLE
                                    safeBinding.txtFlightNextBooking.text = secondBooking.flightNumber
                                } else {
                                    safeBinding.txtFlightNextBooking.gone()
                                }
                                // The call button gets type 0 with this binding and fragment; that
                                // listener looks up a number only while the state still holds a
                                // booking at index 1.
                                safeBinding.btnNextBookingCallPassenger.setOnClickListener(BookingClickListener(0, safeBinding, fragment))
                                safeBinding.txtDestination.setText(R.string.destination_header_baby)
                                // Falls back to the not_available string when the next booking has
                                // no uncompleted waypoint or its address is null.
                                safeBinding.txtAddressNextBooking.text = secondBooking.getNextUncompletedWaypoint()?.address ?: fragment.getString(R.string.not_available)
                                safeBinding.txtPassengerNameNextBooking.text = secondBooking.passengerName
                                safeBinding.txtTimeNextBooking.text = secondBooking.getFormattedPickupTime()

                                if (!secondBooking.notes.isNullOrEmpty()) {
                                    safeBinding.txtNoteNextBooking.visibility = View.VISIBLE
                                    safeBinding.btnDriverNoteNextBooking.visibility = View.VISIBLE
                                    // The flag is read from preferences keyed by bookingId and
                                    // defaults to false: true hides the note icon, false shows it.
                                    if (fragment.bookingViewModel.preferences.getBoolean(secondBooking.bookingId, false)) {
                                        fragment.binding?.iconNotePartNextBooking?.gone()
                                    } else {
                                        fragment.binding?.iconNotePartNextBooking?.visibility = View.VISIBLE
                                    }
                                    safeBinding.containerNoteNextBooking.setOnClickListener(BookingActionListener(1, fragment, secondBooking))
                                } else {
                                    safeBinding.txtNoteNextBooking.gone()
                                    safeBinding.btnDriverNoteNextBooking.gone()
                                    safeBinding.iconNotePartNextBooking.gone()
                                    // Clearing the listener keeps a tap from acting on a booking
                                    // shown by an earlier emission.
                                    safeBinding.containerNoteNextBooking.setOnClickListener(null)
                                }
                            }
                        } else {
                            fragment.binding?.let { safeBinding ->
                                safeBinding.txtNextBooking.gone()
                                safeBinding.txtAddressNextBooking.gone()
                                safeBinding.containerPassengerNextBooking.gone()
                                safeBinding.txtTimeNextBooking.gone()
                                safeBinding.txtFlightNextBooking.gone()
                                safeBinding.txtNoteNextBooking.gone()
                                safeBinding.btnDriverNoteNextBooking.gone()
                                safeBinding.btnNextBookingCallPassenger.gone()
                            }
                        }

                        // Status checks run in this order and only the first match is laid out; a
                        // booking in none of these statuses only gets the listeners set after the
                        // chain.
                        if (currentBooking.isAccepted()) {
                            val destLabel = currentBooking.getFirstWaypoint()?.address ?: fragment.getString(R.string.not_available)
                            fragmentBinding.txtAddress.text = destLabel
                            val stopNum = currentBooking.getStopCount()
                            // A stop count of -1 hides the stop label; otherwise, for example, 2
                            // shows a vertical bar followed by stop_desc formatted with "2".
                            if (stopNum != -1) {
                                fragmentBinding.txtAddressStops.visibility = View.VISIBLE
                                fragmentBinding.txtAddressStops.text = "| " + fragment.getString(R.string.stop_desc, stopNum.toString())
                            } else {
                                fragmentBinding.txtAddressStops.gone()
                            }
                            // The name line is the formatted vehicle type followed directly by the
                            // passenger name, with no separator added here.
                            val passengerName = BookingFormatter.formatVehicleType(currentBooking.vehicleType) + currentBooking.passengerName
                            fragmentBinding.txtPassengerName.text = passengerName

                            // ASAP bookings hide the pre-booking line; scheduled ones show
                            // next_job with the pickup time and call showFlightNumber.
                            if (currentBooking.asap) {
                                fragmentBinding.txtStopsAndPrebooking.gone()
                            } else {
                                fragmentBinding.txtStopsAndPrebooking.visibility = View.VISIBLE
                                fragmentBinding.txtStopsAndPrebooking.text = fragment.getString(R.string.next_job, currentBooking.getFormattedPickupTime())
                                fragment.showFlightNumber(currentBooking)
                            }
                            fragmentBinding.sliderAction.setButtonText(fragment.getString(R.string.pickup_customer))
                            if (!currentBooking.notes.isNullOrEmpty()) {
                                fragmentBinding.txtNote.visibility = View.VISIBLE
                                fragmentBinding.btnDriverNote.visibility = View.VISIBLE
                                if (fragment.bookingViewModel.preferences.getBoolean(currentBooking.bookingId, false)) {
                                    fragmentBinding.iconNotePart.gone()
                                } else {
                                    fragmentBinding.iconNotePart.visibility = View.VISIBLE
                                }
                            }
                            // Runs on every emission in this status, so navigation to the next
                            // uncompleted waypoint is requested again each time.
                            state.currentBooking().let {
                                it?.getNextUncompletedWaypoint()?.let {
                                    waypoint ->
                                    fragment.navigateToWaypoint(waypoint = waypoint, isAltTheme = false)
                                }
                            }
                        } else if (currentBooking.isArrivedAtPickup()) {
                            // On arrival at pickup the ETA is hidden, the slider switches to
                            // place_passenger and showWaitingTimer gets the saved waiting time; no
                            // navigation is requested.
                            val currentBinding = fragment.binding!!
                            currentBinding.txtAddress.text = currentBooking.getFirstWaypoint()?.address ?: fragment.getString(R.string.not_available)
                            val stopNum = currentBooking.getStopCount()
                            if (stopNum != -1) {
                                currentBinding.txtAddressStops.visibility = View.VISIBLE
                                currentBinding.txtAddressStops.text = "| " + fragment.getString(R.string.stop_desc, stopNum.toString())
                            } else {
                                currentBinding.txtAddressStops.gone()
                            }
                            val passengerName = BookingFormatter.formatVehicleType(currentBooking.vehicleType) + currentBooking.passengerName
                            currentBinding.txtPassengerName.text = passengerName
                            currentBinding.txtETA.gone()
                            currentBinding.sliderAction.setButtonText(fragment.getString(R.string.place_passenger))
                            if (!currentBooking.asap) {
                                currentBinding.txtStopsAndPrebooking.visibility = View.VISIBLE
                                currentBinding.txtStopsAndPrebooking.text = fragment.getString(R.string.next_job, currentBooking.getFormattedPickupTime())
                                fragment.showFlightNumber(currentBooking)
                            }
                            fragment.showWaitingTimer(currentBinding, currentBooking, state.waitingTimeSaved)
                            fragment.showNoteIcon(currentBinding, currentBooking)
                        } else if (currentBooking.isTripStarted()) {
                            val currentBinding = fragment.binding!!
                            // A started trip stops the waiting timer, clears passenger views and
                            // switches the slider to its alternate theme.
                            currentBinding.timerWaiting.stop()
                            fragment.resetPassengerViews()
                            currentBinding.txtETA.visibility = View.VISIBLE
                            fragment.showPaymentIcon(currentBooking)
                            val sliderView = currentBinding.sliderAction
                            sliderView.applyAltTheme()
                            fragment.showNoteIcon(currentBinding, currentBooking)
                            // With intermediate waypoints the slider names the current stop
                            // number; without them it names the final destination.
                            if (currentBooking.hasIntermediateWaypoints()) {
                                val dropOffText = fragment.getString(R.string.drop_off_stop, currentBooking.currentStopNumber().toString())
                                sliderView.setButtonText(dropOffText)
                            } else {
                                sliderView.setButtonText(fragment.getString(R.string.drop_off_final_destination))
                            }
                            val waypoints = currentBooking.getOrderedWaypoints()
                            fragment.showStops(currentBooking.getStopCount(), waypoints)
                            state.currentBooking()?.getNextUncompletedWaypoint()?.let { waypoint ->
                                fragment.navigateToWaypoint(waypoint, false)
                            }
                        } else if (currentBooking.isCabArrivedAtIntermediaryWaypoint()) {
                            // Waiting at an intermediate stop keeps the default slider theme and
                            // shows the waiting timer again.
                            fragment.resetPassengerViews()
                            val waypoints = currentBooking.getOrderedWaypoints()
                            fragment.showStops(currentBooking.getStopCount(), waypoints)
                            fragment.showPaymentIcon(currentBooking)
                            fragmentBinding.sliderAction.resetToDefaultTheme()
                            fragment.showNoteIcon(fragmentBinding, currentBooking)
                            // The uncompleted count picks the label: at most 2 gives the
                            // final-destination text, while for example 3 remaining with current
                            // stop 1 gives start_trip_to_next_waypoint with "2", the stop after
                            // the current one.
                            if (currentBooking.getUncompletedWaypoints().size <= 2) {
                                fragmentBinding.sliderAction.setButtonText(fragment.getString(R.string.start_trip_to_final_destination))
                            } else {
                                fragmentBinding.sliderAction.setButtonText(fragment.getString(R.string.start_trip_to_next_waypoint, (currentBooking.currentStopNumber() + 1).toString()))
                            }
                            fragment.showWaitingTimer(fragmentBinding, currentBooking, state.waitingTimeSaved)
                        } else if (currentBooking.isTripOngoing()) {
                            // An ongoing trip stops the waiting timer and uses the alternate
                            // slider theme, like a started trip.
                            fragmentBinding.timerWaiting.stop()
                            fragment.resetPassengerViews()
                            val waypoints = currentBooking.getOrderedWaypoints()
                            fragment.showStops(currentBooking.getStopCount(), waypoints)
                            fragment.showPaymentIcon(currentBooking)
                            fragmentBinding.sliderAction.applyAltTheme()
                            fragment.showNoteIcon(fragmentBinding, currentBooking)
                            // Here the threshold is 1: one uncompleted waypoint gives the
                            // final-destination text, more give drop_off_stop with the current
                            // stop number unchanged.
                            if (currentBooking.getUncompletedWaypoints().size <= 1) {
                                fragmentBinding.sliderAction.setButtonText(fragment.getString(R.string.drop_off_final_destination))
                            } else {
                                fragmentBinding.sliderAction.setButtonText(fragment.getString(R.string.drop_off_stop, currentBooking.currentStopNumber().toString()))
                            }
                            state.currentBooking()?.getNextUncompletedWaypoint()?.let { waypoint ->
                                fragment.navigateToWaypoint(waypoint, false)
                            }
                        }
                        // The navigate button is given the whole state on each emission, replacing
                        // any earlier listener, including one set by the scatter branch.
                        fragment.binding?.btnNavigate?.setOnClickListener(BookingActionListener(state, fragment))
                        // post queues the bottom-sheet runnable on the view's message queue, so it
                        // runs after this emission's view changes instead of inline.
                        fragment.binding?.bottomSheet?.post(BottomSheetRunnable(fragment, 0))
                    }
                }
            }
        } else if (state.hasScatter()) {
            // Only an accepted scatter changes the screen; any other scatter leaves the views as
            // they were.
            state.scatter?.let { scatter ->
                if (scatter.isAccepted) {
                    fragment.binding?.let { safeBinding ->
                        val scatterWaypoint = Waypoint(null, scatter.latitude, null, scatter.longitude, 983)
                        fragment.navigateToWaypoint(scatterWaypoint, false)
                        safeBinding.txtAddress.text = scatter.landmarkName
                        // Bottom padding of 16 dp is converted to pixels for the current density.
                        safeBinding.txtAddress.setPadding(0, 0, 0, fragment.dpToPx(16))
                        val color = ContextCompat.getColor(fragment.requireContext(), R.color.colorSurfaceSemiVariant)
                        safeBinding.txtDestination.setTextColor(color)
                        // The details, passenger, call, slider and drag views are hidden and the
                        // destination label is recoloured for this landmark-only layout.
                        safeBinding.btnDetails.gone()
                        safeBinding.containerPassenger.gone()
                        safeBinding.btnCallPassenger.gone()
                        safeBinding.sliderAction.gone()
                        safeBinding.txtDestination.visibility = View.VISIBLE
                        safeBinding.viewDraggable.gone()
                        fragment.binding!!.btnNavigate.setOnClickListener(BookingActionListener(0, fragment, scatterWaypoint))
                    }
                }
            }
        } else {
            // With neither a booking nor a scatter, only the waiting timer is stopped; every other
            // view keeps its last state.
            fragment.binding?.let { safeBinding ->
                safeBinding.timerWaiting.stop()
            }
        }
    }
}
