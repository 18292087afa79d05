/*
 * Collects the booking view model's bookingUiState into a HomeEventCollector built with 1 while
 * the fragment's view is resumed, and stops once it leaves that state.
 */
package com.evnevik.driver.feature.main.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.home.HomeEventCollector

public suspend fun observeBookingUiState(fragment: PageHomeFragment): Unit { val viewLifecycleOwner = fragment.viewLifecycleOwner
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) { fragment.bookingViewModel.bookingUiState.collect(HomeEventCollector(fragment, 1)) } }
