/*
 * Consumes values from the booking screen's flows and pushes them into the fragment. Map states
 * feed the driver's last location to the booking view model. ETA values reach the label only while
 * no waiting timer runs and the current booking is ASAP or absent; otherwise the label is hidden.
 */
package app.booking.ui

import android.view.View
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.data.model.Eta
import com.evnevik.driver.feature.booking.ui.booking.BookingFragment
import coroutines.SuspendConsumer
import map.MapUiState
import ui.booking.BookingUiState
import java.math.RoundingMode
import java.text.DecimalFormat

// Flow collector for the booking screen: kind 0 forwards driver locations, others update the ETA label.
class BookingEtaCollector(
    val fragment: BookingFragment,
    val kind: Int,
) : SuspendConsumer {

    override suspend fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val location = (value as MapUiState).lastDriverLocation
                if (location != null) {
                    fragment.bookingViewModel.updateLocation(location)
                }
            }

            else -> {
                val eta = value as Eta?
                if (eta != null) {
                    val binding = fragment.binding
                    if (binding != null) {
                        // A visible waiting timer contributes its base time. Any non-zero base
                        // means waiting has started, so the ETA label is hidden.
                        val startTime = if (binding.timerWaiting.visibility == View.VISIBLE) binding.timerWaiting.base else 0L
                        val view = binding.txtETA
                        if (startTime == 0L) {
                            val booking = (fragment.bookingViewModel.bookingUiState.value as BookingUiState).currentBooking()
                            if (booking == null || booking.asap) {
                                view.visibility = View.VISIBLE
                                // Once the label shows the text built with "0", later ETA values
                                // leave it unchanged.
                                if (view.text != fragment.getString(2131952051, "0")) {
                                    val format = DecimalFormat("#.#")
                                    format.roundingMode = RoundingMode.FLOOR
                                    // A NaN distance prints as 0. FLOOR with "#.#" truncates to
                                    // one decimal, so 2.79 km becomes 2.7.
                                    val number: Number = if (eta.distanceKm.isNaN()) 0.0f else eta.distanceKm
                                    val string = fragment.getString(
                                        2131952052,
                                        eta.etaMinutes.toString(),
                                        format.format(number),
                                    )
                                    view.text = string
                                }
                            } else {
                                // Scheduled bookings that are not ASAP show no ETA.
                                view.hide()
                            }
                        } else {
                            view.hide()
                        }
                    }
                }
            }
        }
    }
}
