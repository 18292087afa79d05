package com.evnevik.driver.feature.statistics.ui

import androidx.fragment.app.D_2
import u2.d_2
import utils.lazyValue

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
    override fun c(position: Int): D_2 = when (position) {
        1 -> tripsFragment
        2 -> cancelsFragment
        else -> hoursFragment
    }
}
