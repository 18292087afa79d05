/*
 * Applies a newly chosen destination: it reverse-geocodes the vehicle's last location to get a
 * locality, then sends the booking, the new waypoint, that position and the locality to the
 * booking repository, marking the UI completed on success.
 */
package com.evnevik.driver.feature.booking.ui.changeDestination

import result.Success
import result.DriverFailure
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.waypoint.Waypoint
import changeDestination.ChangeDestinationViewModel
import changeDestination.DestinationErrorEvent
import kotlinx.coroutines.flow.update

suspend fun ChangeDestinationViewModel.confirmNewDestination(
	booking: Booking,
	selectedWaypoint: Waypoint
) {
	// With no known vehicle location, or a null locality below, the function returns without
	// touching uiState.
	val oldPlace = vehicleLocationRepository.lastVehicleLocation ?: return

	val result = mapRepository.reverseGeocode( oldPlace.toLatLng() )

	when( result ) {
		is Success -> {
			val locality = result.data?.locality ?: return

			val updateResult = bookingRepository.updateTripWaypoint(
					booking,
					selectedWaypoint,
					oldPlace.toLatLng(),
					locality
				)

			when ( updateResult ) {
				is Success -> {
					uiState.update {
						it.copy(isLoading = false, isCompleted = true)
					}
				}
				is DriverFailure -> {
					// A failed update reports the same DestinationErrorEvent through
					// handleSearchResult as a failed geocode.
					handleSearchResult( result = DestinationErrorEvent() )
				}
			}
		}
		is DriverFailure -> {
			handleSearchResult( result = DestinationErrorEvent() )
		}
	}
}
