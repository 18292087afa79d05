package com.evnevik.driver.feature.statistics.ui

import androidx.fragment.app.D_2
import u2.d_2
import utils.lazyValue

class EarningsPagerAdapter(fragment: D_2, val showBalances: Boolean) : d_2(fragment) {

    private val balancesFragment by lazyValue {
        BalancesFragment()
    }

    private val revenueFragment by lazyValue {
        ChartFragment()
    }

    private val netFragment by lazyValue {
        ChartFragment()
    }

    override fun getItemCount() = 3

    /**
     * Without balances every position returns the same revenue fragment, though the count stays at
     * three.
     */
    override fun c(position: Int): D_2 = if (showBalances) {
        when (position) {
            1 -> revenueFragment
            2 -> netFragment
            else -> balancesFragment
        }
    } else {
        revenueFragment
    }
}
