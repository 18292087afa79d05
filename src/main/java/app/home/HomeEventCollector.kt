/*
 * Reacts to three kinds of flow emission for the home fragment, with the constructor's mode
 * picking the branch: 0 expects HomeUiState, 1 expects BookingUiState and anything else expects
 * HomeEvent. Each branch casts data without a check, so a collector built with the wrong mode for
 * its flow throws a ClassCastException on the first value.
 */
package app.home

import ui.AdyenOnboarding
import ui.HomeEvent
import ui.HomeUiState
import ui.RadiusHidden
import ui.RadiusVisible
import helpers.AppHelper
import coroutines.SuspendConsumer
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.gone
import com.evnevik.driver.feature.main.ui.fragment.PageHomeFragment
import ui.booking.BookingUiState

class HomeEventCollector(val fragment: PageHomeFragment, val mode: Int) : SuspendConsumer {
    override suspend fun invoke(data: Any?) {
        when (mode) {
            0 -> {
            val homeUiState = data as HomeUiState
            val isOnline = homeUiState.isOnline
            // A null isOnline does nothing. Going online shows the tooltip, while going offline
            // hides the empty state (only if the binding still exists) and marks the main view
            // model as loading.
            isOnline?.let {
                if (it) {
                    fragment.showToolTip()
                } else {
                    val emptyState = fragment.binding?.emptyState
                    if (emptyState != null) {
                        gone(emptyState)
                    }
                    fragment.mainViewModel.setLoading(true)
                }
            }
        }
            1 -> {
            val booking = data as BookingUiState
            // The check passes when either a booking exists or an active booking is found.
            if (booking.hasBooking() || booking.findActiveBooking() != null) {
                // Dismiss the tooltip on screen and drop the queued ones
                val tooltipQueue = fragment.tooltipQueue
                tooltipQueue.current?.removeView()
                if (!tooltipQueue.queue.isEmpty()) {
                    tooltipQueue.queue.clear()
                }
            }
        }
            else -> {
            // Radius events that come from the cache, or that arrive while driver_radius_enabled
            // is off, are ignored. AdyenOnboarding checks only its own flag, and any other
            // HomeEvent does nothing.
            when (val event = data as HomeEvent) {
                is RadiusVisible -> if (!event.fromCache && AppHelper.featureFlags()
                        .isEnabled("driver_radius_enabled")
                ) fragment.mapViewModel.getDriverRadius()

                is RadiusHidden -> if (!event.fromCache && AppHelper.featureFlags()
                        .isEnabled("driver_radius_enabled")
                ) fragment.mapViewModel.loadDriverRadius()

                is AdyenOnboarding -> if (AppHelper.featureFlags().isEnabled("adyen_onboarding_enabled")) {
                    fragment.adyenViewModel.getDocumentsState(fragment.getString(R.string.account_status))
                }

                else -> Unit
            }
        }
        }
    }
}
