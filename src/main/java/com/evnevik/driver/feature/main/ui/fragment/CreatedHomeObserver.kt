/*
 * Collects the main view model's state and events in parallel while the view lifecycle is at least
 * CREATED, restarting both on each re-entry.
 */
package com.evnevik.driver.feature.main.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.home.HomeEventCollector
import app.home.HomeStateCollector
import kotlinx.coroutines.launch
import databinding.MapBindingHolder

internal class CreatedHomeObserver(
    private val fragment: PageHomeFragment,
    private val holder: MapBindingHolder
) {
    suspend fun observe() {
        // Suspends the caller until the view lifecycle is destroyed.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
            launch { fragment.mainViewModel.uiState.collect(HomeStateCollector(holder, fragment)) }
            launch { fragment.mainViewModel.events.collect(HomeEventCollector(fragment, 2)) }
        }
    }
}
