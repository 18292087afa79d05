/*
 * Returns a new BalancesFragment on every invocation, acting as a no-argument factory.
 */
package com.evnevik.driver.feature.statistics.ui

import androidx.fragment.app.Fragment

internal object BalancesFragmentProvider : Function0<Fragment> {
    override fun invoke(): Fragment {
        return BalancesFragment()
    }
}
