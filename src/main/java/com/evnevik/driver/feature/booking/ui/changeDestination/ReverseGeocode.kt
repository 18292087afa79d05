/*
 * Reverse-geocodes a map point into the selected waypoint, clearing any error on success and
 * setting a DestinationErrorEvent on failure.
 */
package com.evnevik.driver.feature.booking.ui.changeDestination

import result.Success
import result.DriverFailure
import com.google.android.gms.maps.model.LatLng
import changeDestination.ChangeDestinationViewModel
import changeDestination.DestinationErrorEvent
import kotlinx.coroutines.flow.update

suspend fun ChangeDestinationViewModel.reverseGeocode( latLng: LatLng ) {
	val result = mapRepository.reverseGeocode( latLng )

	when( result ) {
		is Success -> {
			// Success replaces the selection with result.data even when that is null, while
			// failure keeps the earlier selectedWaypoint.
			uiState.update {
				it.copy(isLoading = false,
					selectedWaypoint = result.data, error = null)
			}
		}
		is DriverFailure -> {
			uiState.update {
				it.copy(isLoading = false,
					error = DestinationErrorEvent() )
			}
		}
	}
}
