/*
 * Invoked as a plain function to dismiss the auto-accept tooltip, persisting that choice, updating
 * the main view model and logging analytics.
 */
package com.evnevik.driver.feature.main.ui.fragment

import com.evnevik.driver.core.ext.hide
import search.AnalyticsTracker

internal class TooltipDismissAction(
    private val fragment: PageHomeFragment
) : () -> Unit {
    override fun invoke() {
        fragment.bookingVm.preferenceHelper
            .setBoolean("pref_show_auto_accept_tooltip", false)
        // Hiding is skipped when the binding or its root view is null.
        fragment.binding?.rootView?.hide()
        fragment.mainViewModel.setTooltipDismissed(true)
        AnalyticsTracker.trackEvent(fragment.requireContext(), "home_auto_accept_onboarding_dismissed", null)
    }
}
