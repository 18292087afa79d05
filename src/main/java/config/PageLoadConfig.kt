package config

import androidx.paging.PagingConfig

/** Rides are loaded in pages of 25, the page size RidesPagingSource asks the backend for. */
fun PageLoadConfig(): PagingConfig = PagingConfig(pageSize = 25, enablePlaceholders = false)
