/*
 * Handles the refresh button tap: logs an analytics event, starts a view-model refresh of the
 * fragment's trip, observes the result with PaymentsRefreshCallback for the view's lifetime, and
 * shows the progress animation.
 */
package com.evnevik.driver.feature.booking.ui.complete

import android.view.View
import search.AnalyticsTracker

class RefreshButtonClickListener(private val fragment: TripDetailsFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        AnalyticsTracker.logEvent(fragment.requireContext(), "ride_details_refresh_button", null)

        fragment.viewModel.refresh(fragment.tripId)
            .observe(fragment.viewLifecycleOwner, PaymentsRefreshCallback(fragment))

        fragment.binding!!.progressAnimationView.visibility = View.VISIBLE
    }
}
