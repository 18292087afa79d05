package com.evnevik.driver.feature.statistics.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class EarningsPagerAdapter(fragment: Fragment, val showBalances: Boolean) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = if (showBalances) 3 else 1

    /**
     * Without balances there is one page, the revenue chart; the net/revenue switch changes it.
     */
    override fun createFragment(position: Int): Fragment = if (showBalances) {
        when (position) {
            1 -> ChartFragment()
            2 -> ChartFragment()
            else -> BalancesFragment()
        }
    } else {
        ChartFragment()
    }
}
