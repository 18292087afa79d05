/*
 * Handles the confirm button of the change-destination fragment: it logs how the destination was
 * picked and logs a confirm event, then asks the view model to apply the selected waypoint to the
 * fragment's booking.
 */
package com.evnevik.driver.feature.booking.ui.changeDestination

import search.AnalyticsTracker
import android.view.View
import androidx.lifecycle.lifecycleScope
import changeDestination.DefaultSearchType as SearchMode
import kotlinx.coroutines.launch

class ConfirmDestinationClickListener( private val fragment: ChangeDestinationFragment ) : View.OnClickListener {

	override fun onClick(v: View?) {
		if ( fragment.searchType is SearchMode ) {
			AnalyticsTracker.logEvent( fragment.requireContext(), "change_destination_search", null )
		} else {
			AnalyticsTracker.logEvent( fragment.requireContext(), "change_destination_choose_on_map", null )
		}

		AnalyticsTracker.logEvent( fragment.requireContext(), "change_destination_confirm", null )

		// Both analytics events are logged even when nothing is selected; without a waypoint the
		// click stops here.
		val selectedWaypoint = fragment.selectedWaypoint ?: return

		fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.viewModel.confirmNewDestination( fragment.booking, selectedWaypoint ) }
	}
}
