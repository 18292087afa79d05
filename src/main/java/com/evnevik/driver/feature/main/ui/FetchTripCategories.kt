package com.evnevik.driver.feature.main.ui

import androidx.lifecycle.LiveDataScope
import results.DriverFailure
import results.Success

internal suspend fun LiveDataScope<ResultsWrapper<List<TripCategory>?>?>.fetchTripCategoriesWork(
    viewModel: MainViewModel,
) {
    // Emits null on failure; any other result emits nothing.
    when (val result = viewModel.shiftRepository.getTripCategories()) {
        is Success -> emit(result.data)

        is DriverFailure -> emit(null)

        else -> {}
    }
}
