package changeDestination

import com.evnevik.driver.data.model.waypoint.Waypoint

/**
 * Represents the UI state for search operations
 */
data class SearchState(
    val isLoading: Boolean,
    val searchType: SearchType,
    val selectedWaypoint: Waypoint?,
    val error: SearchError?,
    val isCompleted: Boolean
)
