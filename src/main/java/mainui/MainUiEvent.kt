/*
 * Main-activity events, all of them HomeEvents, so they travel on the same event stream.
 */
package mainui

import ui.HomeEvent

/** Events of MainViewModel for the main activity. */
sealed class MainUiEvent : HomeEvent {
    data class BottomAppBarVisibility(val show: Boolean) : MainUiEvent()

    object ShiftEnded : MainUiEvent()
}
