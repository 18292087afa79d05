/*
 * Resolves a search prediction to coordinates. Inside the tenant area the prediction becomes the
 * selected waypoint; outside that area, or on a lookup failure, the UI goes back to search with an
 * error.
 */
package com.evnevik.driver.feature.booking.ui.changeDestination

import android.content.Context
import result.Success
import result.DriverFailure
import com.evnevik.driver.data.model.PredictionResult
import com.evnevik.driver.data.model.waypoint.Waypoint
import changeDestination.ChangeDestinationViewModel
import changeDestination.GeneralError
import changeDestination.OutOfBoundsError
import changeDestination.ShowSearch
import app.tenant.TenantConfig2
import kotlinx.coroutines.flow.update

suspend fun ChangeDestinationViewModel.getPlaceLocation(
	prediction: PredictionResult,
	context: Context
) {
	val response = mapRepository.getPlaceLatLng( prediction.placeId )

	// A Success carrying null data matches neither branch, so uiState is left unchanged.
	if ( response is Success && response.data != null ) {
		val latLng = response.data!!

		val isInBounds = TenantConfig2.isInsideTenantArea( latLng, context )

		if ( ! isInBounds ) {
			uiState.update {
				it.copy(isLoading = false, searchType = ShowSearch,
					error = OutOfBoundsError )
			}
		} else {
			// The address keeps only the text before the first comma of the secondary text, e.g.
			// "Main St, Springfield" becomes "Main St"; with no comma the whole text is kept.
			val selectedWaypoint = Waypoint(
				address = prediction.secondaryText.split(",").first(),
				name = prediction.primaryText,
			).apply {
				this.latLng = latLng
			}

			uiState.update {
				it.copy(isLoading = false, selectedWaypoint = selectedWaypoint )
			}
		}
	} else if ( response is DriverFailure ) {
		uiState.update {
			it.copy(isLoading = false, searchType = ShowSearch,
				error = GeneralError )
		}
	}
}
