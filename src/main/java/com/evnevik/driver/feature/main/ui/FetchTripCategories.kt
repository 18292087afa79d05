/*
 * Emits the shift repository's trip categories into the calling LiveData, or null on failure;
 * other results emit nothing.
 */
package com.evnevik.driver.feature.main.ui

import androidx.lifecycle.LiveDataScope
import result.DriverFailure
import result.Success

internal suspend fun LiveDataScope<List<String>?>.fetchTripCategoriesWork(
    viewModel: MainViewModel,
) {
    when (val result = viewModel.shiftRepository.getTripCategories()) {
        is Success -> emit(result.data)

        is DriverFailure -> emit(null)

        else -> {}
    }
}
