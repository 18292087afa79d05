/*
 * Emits an event to show or hide the bottom app bar.
 */
package com.evnevik.driver.feature.main.ui

import mainui.MainUiEvent

internal suspend fun MainViewModel.toggleBottomAppBarWork(show: Boolean) {
    events.emit(MainUiEvent.BottomAppBarVisibility(show))
}
