/*
 * On a tap with auto-accept on, the remaining auto-accept time is saved before that timer stops.
 * With a controller present and the remote flag "decline_ride_reasons_enabled" set, the main
 * activity opens for this booking. Otherwise the booking is rejected and RejectTripHandler
 * observes the result within the service's lifecycle; with no controller, nothing is rejected.
 */
package com.evnevik.driver.feature.booking.service

import android.view.View
import androidx.lifecycle.Observer
import com.evnevik.driver.data.model.event.booking.Booking
import helpers.AppHelper
import databinding.WidgetBinding

/**
 * declines pickup request
 */
class DeclineButtonListener(
    private val booking: Booking,
    private val service: DriverOnlineService,
    private val ui: WidgetBinding
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val viewModel = service.bookingController
        if (viewModel != null && viewModel.isAutoAcceptEnabled()) {
            service.bookingController?.saveAutoAcceptDuration(ui.autoAcceptTimer.timeLeft)
            ui.autoAcceptTimer.stop()
        }

        if (service.bookingController != null && AppHelper.remoteConfig().getBoolean("decline_ride_reasons_enabled")) {
            service.launchMainActivity(booking)
        } else {
            // decline booking request
            service.bookingController?.rejectBooking(booking)
                ?.observe(service, Observer(RejectTripHandler(booking, service)))
        }
    }
}
