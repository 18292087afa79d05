/*
 * Shows loading with the status title and subtitle, runs getShift then getDriverStatistics in
 * order, then clears isLoading.
 */
package com.evnevik.driver.feature.main.ui

import kotlinx.coroutines.flow.update

internal suspend fun MainViewModel.loadDriverStatusWork() {
    uiState.update {
        it.copy(
            isLoading = true,
            loadingMessage = statusTitle(),
            loadingSubMessage = statusSubtitle(),
        )
    }
    getShift()
    getDriverStatistics()
    uiState.update {
        it.copy(
            isLoading = false,
        )
    }
}
