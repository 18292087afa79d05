/*
 * Turns a flow of PagingData into Compose state for a list. A presenter collects each PagingData
 * on the main thread and, on every page event, copies the loaded items of its snapshot into
 * observable state. A second collector mirrors the load states into state of their own. Reading an
 * item by index also sends the presenter an access hint, which drives further loads.
 * collectAsLazyPagingItems keeps one instance per flow and runs both collectors for as long as the
 * caller stays in composition.
 */
package com.evnevik.driver.core.paging

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.LoadStates
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

// paging-compose is not served here: its two calls the ride lists make (collectAsLazyPagingItems,
// LazyPagingItems' itemCount/get/loadState) written on paging-common's PagingDataPresenter.

/** The pages a [Flow] of [PagingData] has loaded so far, as Compose state. */
class LazyPagingItems<T : Any>(private val flow: Flow<PagingData<T>>) {
    private val presenter = object : PagingDataPresenter<T>(mainContext = Dispatchers.Main) {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {
            // Replaces the whole list on each event, so any read of itemCount or get recomposes
            // after a page change.
            items = snapshot().items
        }
    }

    private var items by mutableStateOf(emptyList<T>())

    /**
     * Starts as a refresh in progress until the presenter reports its first load states.
     */
    var loadState by mutableStateOf(
        CombinedLoadStates(
            refresh = LoadState.Loading,
            prepend = LoadState.NotLoading(false),
            append = LoadState.NotLoading(false),
            source = LoadStates(LoadState.Loading, LoadState.NotLoading(false), LoadState.NotLoading(false))
        )
    )
        private set

    val itemCount: Int get() = items.size

    /** The item at [index]; reading it tells the pager where the list is, so the next page loads near the end. */
    operator fun get(index: Int): T? {
        presenter[index]
        return items.getOrNull(index)
    }

    internal suspend fun collectPagingData() {
        // collectLatest cancels the previous collectFrom when a new PagingData arrives, as after a
        // refresh.
        flow.collectLatest { presenter.collectFrom(it) }
    }

    internal suspend fun collectLoadState() {
        presenter.loadStateFlow.filterNotNull().collect { loadState = it }
    }
}

/** Collects this paging flow while in the composition. */
@Composable
fun <T : Any> Flow<PagingData<T>>.collectAsLazyPagingItems(): LazyPagingItems<T> {
    val lazyPagingItems = remember(this) { LazyPagingItems(this) }
    // Both effects are keyed on the remembered instance, so a new flow restarts collection and
    // leaving composition cancels it.
    LaunchedEffect(lazyPagingItems) { lazyPagingItems.collectPagingData() }
    LaunchedEffect(lazyPagingItems) { lazyPagingItems.collectLoadState() }
    return lazyPagingItems
}
