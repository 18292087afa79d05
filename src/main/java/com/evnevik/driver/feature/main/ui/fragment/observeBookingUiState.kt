package com.evnevik.driver.feature.main.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.h_2
import app.home.HomeEventCollector

public suspend fun observeBookingUiState(fragment: PageHomeFragment): Unit { val viewLifecycleOwner = fragment.viewLifecycleOwner
    // The collector index 1 selects booking handling, where index 0 handles the main state.
    h_2.m(viewLifecycleOwner, Lifecycle.State.RESUMED) { fragment.bookingViewModel.uiState.t.d(HomeEventCollector(fragment, 1)) } }
