/*
 * Feeds map view model state to a HomeStateCollector only while the view is RESUMED, cancelling on
 * pause and restarting with a fresh collector on resume.
 */
package com.evnevik.driver.feature.main.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.home.HomeStateCollector
import databinding.MapBindingHolder

internal class ResumedMapObserver(
    private val fragment: PageHomeFragment,
    private val holder: MapBindingHolder
) {
    suspend fun observe() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            fragment.mapViewModel.uiState.collect(HomeStateCollector(fragment, holder, 2))
        }
    }
}
