/*
 * Supplies three ViewPager2 pages: positions 0 and 1 each get a new ChartFragment, and position 2
 * gets a CancelsFragment.
 */
package com.evnevik.driver.feature.statistics.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class ActivityPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        1 -> ChartFragment()
        2 -> CancelsFragment()
        else -> ChartFragment()
    }
}
