/*
 * Aliases and one extra event, so the main activity shares the home screen's state and event
 * types.
 */
package mainstate

import ui.HomeEvent
import ui.HomeUiState

/** The main activity reads MainViewModel's one state and one event stream under these names. */
typealias MainState = HomeUiState

typealias MainEvent = HomeEvent

/** Enables or disables every bottom navigation item. */
data class NavigationEnabledEvent(val enabled: Boolean) : HomeEvent
