/*
 * Collects the Adyen view model's uiState into a HomeStateCollector while the fragment's view is
 * resumed. repeatOnLifecycle restarts the block on each resume, so the feature flag and the stored
 * shift id are checked again every time.
 */
package com.evnevik.driver.feature.main.ui.fragment

import helpers.AppHelper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.home.HomeStateCollector
import utils.AppUtils
import databinding.MapBindingHolder

public suspend fun observeAdyenOnboarding(fragment: PageHomeFragment, pageEffect: MapBindingHolder?): Unit { val viewLifecycleOwner = fragment.viewLifecycleOwner
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED
            ) { val enabled = AppHelper.featureFlags().isEnabled("adyen_onboarding_enabled")
                    // With onboarding off or a shift id stored, the banner is dismissed instead of collecting onboarding state.
                    if (!enabled || AppUtils.getIntPreference(fragment.mainViewModel.preferences, "pref_shift_id") != 0) { fragment.stateController?.dismissBanner()
                    fragment.stateController = null; return@repeatOnLifecycle }
                    // pageEffect must be non-null here, or the !! throws.
                    fragment.adyenViewModel.uiState.collect(HomeStateCollector(fragment, pageEffect!!, 0)) }
}
