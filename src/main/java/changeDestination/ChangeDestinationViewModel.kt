package changeDestination

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.asStateFlow
import com.evnevik.driver.data.repository.booking.BookingRepositoryImpl
import com.evnevik.driver.data.repository.map.MapRepository
import com.evnevik.driver.data.repository.vehicleLocation.VehicleLocationRepositoryImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Main ViewModel for the Change Destination screen
 * Handles search functionality and type selection
 */
class ChangeDestinationViewModel constructor(
    val mapRepository: MapRepository,
    val bookingRepository: BookingRepositoryImpl,
    val vehicleLocationRepository: VehicleLocationRepositoryImpl
) : ViewModel() {

    /**
     * The state starts not loading, with the default search type, no waypoint, no error and not
     * completed.
     */
    val uiState = MutableStateFlow(SearchState(false, DefaultSearchType, null, null, false))
    val uiStateFlow = uiState.asStateFlow()

    var searchJob: Job? = null

    /**
     * Selects the first search type and clears the error
     */
    fun selectFirstSearchType() {
        // update applies the copy atomically, so concurrent changes to other fields are kept.
        uiState.update {
            it.copy(
                error = null,
                searchType = DefaultSearchType
            )
        }
    }

    /**
     * Selects the second search type and clears the error
     */
    fun selectSecondSearchType() {
        uiState.update {
            it.copy(
                error = null,
                searchType = AlternativeSearchType
            )
        }
    }

    /**
     * Processes search results
     */
    fun handleSearchResult(result: SearchError) {
        // Only a FallbackResult also switches the search type to the fallback one; any other
        // result keeps the current type. Both stop loading and store the result as the error,
        // which a later type selection clears.
        when (result) {
            is FallbackResult -> {
                uiState.update {
                    it.copy(
                        isLoading = false,
                        error = result,
                        searchType = FallbackSearchType
                    )
                }
            }
            else -> {
                uiState.update {
                    it.copy(
                        isLoading = false,
                        error = result
                    )
                }
            }
        }
    }

    /** Clears the shown error (the pin was moved again or landed inside the area). */
    fun clearError() {
        uiState.update { it.copy(error = null) }
    }

    /** Shows [error] (e.g. NoResultError for a pin outside the service area); no place stays chosen. */
    fun setError(error: SearchError) {
        uiState.update { it.copy(error = error, selectedWaypoint = null) }
    }
}
