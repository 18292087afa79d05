/*
 * Fills a lazy list with one RideItem per booking from a paging source, then adds an optional
 * bottom spacer. Keys come from RideIdKey and content types come from RideIdContentType. A click
 * on a row first stores the list's first visible index into the view model's primary or secondary
 * scroll index, chosen by the list type. It then passes the booking to onRideClick.
 */
package com.evnevik.driver.feature.trips.ui.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.trips.ui.RidesViewModel
import com.evnevik.driver.feature.trips.ui.components.RideItem
import rides.RideListType

internal class RidesListContent(
    private val pagingItems: LazyPagingItems<Booking>,
    private val showBottomSpacer: Boolean,
    private val viewModel: RidesViewModel,
    private val state: RideListType,
    private val listState: LazyListState,
    private val onRideClick: (Booking) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val count = pagingItems.itemCount
        // Paging's itemKey wraps RideIdKey, and unloaded placeholders get Paging's own index-based
        // key instead.
        val keyProvider = pagingItems.itemKey(RideIdKey)
        val contentTypeProvider = pagingItems.itemContentType(RideIdContentType)

        // The count includes placeholders. Reading pagingItems[index] lets Paging load around that
        // position, and an item that is still null draws nothing.
        scope.items(
            count = count,
            key = keyProvider,
            contentType = contentTypeProvider
        ) { index ->
            val ride = pagingItems[index] ?: return@items
            // The price is hidden only when the stored driver_role is exactly DRIVER; when the
            // preference is absent, the default never matches, so the price shows.
            RideItem(
                booking = ride,
                modifier = Modifier.fillMaxWidth(),
                showPrice = viewModel.preferences.getString("driver_role", "") != "DRIVER",
                onClick = {
                    // Remember the scroll position of the list that was left
                    when (state) {
                        is RideListType.Primary<*> -> {
                            viewModel.primaryScrollIndex.value = listState.firstVisibleItemIndex
                        }

                        is RideListType.Secondary -> {
                            viewModel.secondaryScrollIndex.value = listState.firstVisibleItemIndex
                        }
                    }
                    onRideClick(ride)
                }
            )
        }

        // Adds 80dp of empty space after the last ride when requested.
        if (showBottomSpacer) {
            scope.item {
                Spacer(modifier = Modifier.height(80.dp))
            }
        }
    }
}
