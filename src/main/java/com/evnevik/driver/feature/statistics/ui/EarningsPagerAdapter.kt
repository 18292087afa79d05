package com.evnevik.driver.feature.statistics.ui

import androidx.fragment.app.Fragment as D_2
import androidx.viewpager2.adapter.FragmentStateAdapter as d_2
import kotlin.lazy as lazyValue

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

    override fun getItemCount() = if (showBalances) 3 else 1

    /**
     * Without balances there is one page, the revenue chart; the net/revenue switch changes it.
     */
    override fun createFragment(position: Int): D_2 = if (showBalances) {
        when (position) {
            1 -> ChartFragment()
            2 -> ChartFragment()
            else -> BalancesFragment()
        }
    } else {
        ChartFragment()
    }
}
