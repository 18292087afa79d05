package com.evnevik.driver.feature.statistics.ui

import androidx.fragment.app.Fragment as D_2
import androidx.viewpager2.adapter.FragmentStateAdapter as d_2
import kotlin.lazy as lazyValue

class ActivityPagerAdapter(fragment: D_2) : d_2(fragment) {

    private val hoursFragment by lazyValue {
        ChartFragment()
    }

    private val tripsFragment by lazyValue {
        ChartFragment()
    }

    private val cancelsFragment by lazyValue {
        CancelsFragment()
    }

    override fun getItemCount() = 3

    /**
     * Position 0 and any position outside 1 and 2 fall back to the hours chart.
     */
    override fun createFragment(position: Int): D_2 = when (position) {
        1 -> ChartFragment()
        2 -> CancelsFragment()
        else -> ChartFragment()
    }
}
