/*
 * Sends the chosen categories to the shift repository and emits the returned list into the
 * LiveData, or null on failure.
 */
package com.evnevik.driver.feature.main.ui

import androidx.lifecycle.LiveDataScope
import result.DriverFailure
import result.Success

internal suspend fun LiveDataScope<List<String>?>.updateTripCategoriesWork(
    viewModel: MainViewModel,
    categories: List<String>,
) {
    when (val result = viewModel.shiftRepository.updateTripCategories(categories)) {
        is Success -> emit(result.data)

        is DriverFailure -> emit(null)

        else -> {}
    }
}
