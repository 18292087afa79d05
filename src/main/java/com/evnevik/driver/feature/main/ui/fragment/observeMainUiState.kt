package com.evnevik.driver.feature.main.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.h_2
import app.home.HomeEventCollector

public suspend fun observeMainUiState(fragment: PageHomeFragment): Unit { val viewLifecycleOwner = fragment.viewLifecycleOwner
    // Collection is tied to the resumed view lifecycle, so no events reach the fragment while it
    // is paused.
    h_2.m(viewLifecycleOwner, Lifecycle.State.RESUMED) { fragment.mainViewModel.uiState.t.d(HomeEventCollector(fragment, 0)) } }
