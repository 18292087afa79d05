/*
 * Loads the cached tenant first, then launches the profile fetch without waiting for it.
 */
package com.evnevik.driver.feature.main.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal suspend fun MainViewModel.initialLoadWork() {
    tenantRepository.loadCachedTenant()
    viewModelScope.launch { fetchDriverProfileWork() }
}
