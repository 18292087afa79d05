/*
 * Exposes two paged ride lists, completed and cancelled, each filtered by its own status set and
 * cached in viewModelScope, plus a shared flow of navigation events. Each Pager's factory builds a
 * fresh RidesPagingSource and stores it in a field. handlePagingEvent can therefore invalidate the
 * source a tab is showing, and the Pager then calls its factory again for a new one. The two
 * counts are Compose state that composables can read and assign.
 */
package com.evnevik.driver.feature.trips.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.data.repository.booking.BookingRepositoryImpl
import com.evnevik.driver.data.repository.paging.RidesPagingSource
import com.evnevik.driver.data.utils.theme.ThemeManager
import config.PageLoadConfig
import destinations.Destination
import app.navigation.NavigateTo as NavigateEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import prefs.PreferenceStore
import tabs.CancelledTab
import tabs.CompletedTab
import tabs.RidesTab

class RidesViewModel(
    val bookingRepository: BookingRepositoryImpl,
    val themeManager: ThemeManager,
    val preferences: PreferenceStore
) : ViewModel() {

    /**
     * These status arrays are built once and passed as filters to every paging source the matching
     * factory creates.
     */
    companion object {
        private val COMPLETED_STATUSES = arrayOf(BookingStatus.COMPLETED.value, BookingStatus.TRIP_ENDED.value)
        private val CANCELLED_STATUSES = arrayOf(BookingStatus.CANCELLED.value, BookingStatus.REJECTED.value, BookingStatus.NO_SHOW.value)
    }

    /**
     * With no replay, an event emitted while nothing collects is dropped. Otherwise emit suspends
     * until the current collectors take it, which is why navigateTo emits inside viewModelScope.
     */
    val navigationEvents = MutableSharedFlow<NavigateEvent>()

    /**
     * Each factory below sets its field to the latest source. The field is null until that list
     * first loads, and the safe call then skips invalidation.
     */
    private var completedPagingSource: RidesPagingSource? = null
    private var cancelledPagingSource: RidesPagingSource? = null

    fun navigateTo(event: Destination) {
        viewModelScope.launch { navigationEvents.emit(NavigateEvent(event)) }
    }

    /**
     * cachedIn keeps loaded pages in viewModelScope, so a new collector, such as a recreated
     * screen, gets them without a fresh load.
     */
    val completedRides = Pager(
        PageLoadConfig(),
        pagingSourceFactory = {
            RidesPagingSource(
                service = bookingRepository.remoteApi,
                filters = COMPLETED_STATUSES
            ).also { completedPagingSource = it }
        }
    ).flow.cachedIn(viewModelScope)

    val cancelledRides = Pager(
        PageLoadConfig(),
        pagingSourceFactory = {
            RidesPagingSource(
                service = bookingRepository.remoteApi,
                filters = CANCELLED_STATUSES
            ).also { cancelledPagingSource = it }
        }
    ).flow.cachedIn(viewModelScope)


    // Reloads the list of the given tab by invalidating its current paging source.
    fun handlePagingEvent(event: RidesTab) {
        when (event) {
            is CompletedTab -> completedPagingSource?.invalidate()
            is CancelledTab -> cancelledPagingSource?.invalidate()
            else -> {}
        }
    }
    var completedRidesCount by mutableStateOf(0)
    var cancelledRidesCount by mutableStateOf(0)


}
