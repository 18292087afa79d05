package changeDestination

import com.evnevik.driver.data.model.waypoint.Waypoint
import search.AnalyticsTracker
import state.FontProvider

/**
 * Represents the UI state for search operations
 */
data class SearchState(
    val isLoading: Boolean,
    val searchType: AnalyticsTracker,
    val selectedWaypoint: Waypoint?,
    val error: FontProvider?,
    val isCompleted: Boolean
)
