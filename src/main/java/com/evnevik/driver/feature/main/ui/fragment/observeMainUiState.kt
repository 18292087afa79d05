/*
 * Collects the main view model's uiState into a HomeEventCollector built with 0 while the
 * fragment's view is resumed, and stops once it leaves that state.
 */
package com.evnevik.driver.feature.main.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.home.HomeEventCollector

public suspend fun observeMainUiState(fragment: PageHomeFragment): Unit { val viewLifecycleOwner = fragment.viewLifecycleOwner
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) { fragment.mainViewModel.uiState.collect(HomeEventCollector(fragment, 0)) } }
