package com.evnevik.driver.feature.booking.service

import android.widget.Toast
import com.evnevik.driver.R
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.scatter.Scatter
import databinding.WidgetBinding

// The quick-access widget's timer ends and taps (DispatchStateCollector, DeclineButtonListener).

/** The auto-accept countdown of an offer ran out: the offer is accepted. */
class SetDispatchUiTimerCallback(
    private val booking: Booking,
    private val service: DriverOnlineService,
    private val ui: WidgetBinding,
) : () -> Unit {
    override fun invoke() {
        ui.autoAcceptTimer.stop()
        service.stopMediaPlayer()
        service.bookingController?.acceptTrip(service, booking.bookingId)
    }
}

/** The accept countdown of an offer ran out without a tap: the offer is gone, the widget goes idle. */
class SetDispatchUiAcceptCallback(
    private val service: DriverOnlineService,
    private val ui: WidgetBinding,
) : () -> Unit {
    override fun invoke() {
        service.stopMediaPlayer()
        service.showIdleUi(ui)
    }
}

/** Accept tapped on the widget's offer. */
class SetDispatchUiClickListener(
    private val booking: Booking,
    private val service: DriverOnlineService,
    private val ui: WidgetBinding,
) : () -> Unit {
    override fun invoke() {
        ui.acceptTimerButton.timer?.cancel()
        service.stopMediaPlayer()
        service.bookingController?.acceptTrip(service, booking.bookingId)
    }
}

/** The accept countdown of a scatter allocation ran out: the allocation is ignored. */
class ShowScatteringTimerCallback(
    private val service: DriverOnlineService,
    private val scatter: Scatter,
    private val ui: WidgetBinding,
) : () -> Unit {
    override fun invoke() {
        service.bookingController?.ignoreScatter(scatter)
        service.showIdleUi(ui)
    }
}

/** Accept tapped on a scatter allocation. */
class ShowScatteringClickListener(
    private val service: DriverOnlineService,
    private val scatter: Scatter,
) : () -> Unit {
    override fun invoke() {
        service.widgetBinding?.acceptTimerButton?.timer?.cancel()
        service.bookingController?.updateScatteringStatus(scatter)
    }
}

/**
 * The answer to a decline from the widget: a required booking turns auto-accept off; on success the
 * ring stops and the widget goes idle, on failure a toast says so.
 */
class RejectTripHandler(
    private val booking: Booking,
    private val service: DriverOnlineService,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!booking.optional) service.bookingController?.disableAutoAccept()
        if (success) {
            service.stopMediaPlayer()
            service.widgetBinding?.let { service.showIdleUi(it) }
        } else {
            Toast.makeText(service, R.string.driver_booking_reject_failed_message, Toast.LENGTH_LONG).show()
        }
    }
}
