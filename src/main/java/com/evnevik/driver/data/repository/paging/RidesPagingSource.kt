/*
 * Loads rides page by page from the rides service for the Paging library, 25 per request with the
 * optional filters, using integer page keys that start at zero. Any exception while loading
 * becomes an error result instead of propagating.
 */
package com.evnevik.driver.data.repository.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.evnevik.driver.data.model.response.ResponseGetRides
import kotlin.math.abs
import api.RidesService

class RidesPagingSource(private val service: RidesService, private val filters: Array<String>?) :
        PagingSource<Int, Any>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return try {
            // A null key (the first load) maps to page 0; abs turns a negative key such as -3 into
            // page 3.
            val pageNumber = abs(params.key ?: 0)
            val response = service.getRides(pageNumber, 25, filters)
            // A null body or a body that is not the success type throws here, and the catch below
            // turns that into LoadResult.Error.
            val rides = (response.body()!! as ResponseGetRides.Success).bookings

            // An empty page ends the list, and page 0 has no previous page.
            LoadResult.Page(
                    data = rides,
                    prevKey = if (pageNumber == 0) null else pageNumber - 1,
                    nextKey = if (rides.isNotEmpty()) pageNumber + 1 else null)
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * After an invalidation the list reloads around the page nearest the last position shown,
     * so a refresh keeps the driver's place.
     */
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? =
        state.anchorPosition?.let { anchor ->
            state.closestPageToPosition(anchor)?.let { page -> page.prevKey?.plus(1) ?: page.nextKey?.minus(1) }
        }
}
