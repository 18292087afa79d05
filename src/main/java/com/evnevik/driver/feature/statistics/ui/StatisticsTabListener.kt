package com.evnevik.driver.feature.statistics.ui

import L6.d_2
import L6.g_2
import com.evnevik.driver.R
import com.google.android.material.tabs.TabLayout
import layout2.BalancesBinding
import app.statistics.views.LoadingState

class StatisticsTabListener(
    private val binding: BalancesBinding,
    private val fragment: StatisticsFragment,
    private val dayValues: List<String>
) : d_2 {
    override fun a(tab: g_2?) {
        val tabLayout = binding.tabLayout as TabLayout
        // Only the last tab charts months; every other tab charts days.
        val monthsTab = tabLayout.f(tabLayout.tabCount - 1)

        val viewModel = fragment.viewModel

        viewModel.chartData.j(
            when (monthsTab) {
                tab -> ChartView.DateRange.MONTHS to viewModel.pastMonthNames
                else -> ChartView.DateRange.DAYS to dayValues
            }
        )

        val selectedRange = tab?.b?.toString()

        // These two localized titles map to the fixed English keys that getEarnings and
        // getActivity look up in dateRangeCache. Other titles are used as they are.
        viewModel.selectedRange = when (selectedRange) {
            fragment.getString(R.string.statistics_current_week) -> "Current week"
            fragment.getString(R.string.statistics_cycle_3_months) -> "Past 3 months"
            else -> selectedRange
        }

        viewModel.refreshTrigger.j(LoadingState)

        val mode = viewModel.mode.d()
        // !! throws if mode holds null.
        if (mode!!.isEarnings) {
            viewModel.getEarnings()
        } else {
            viewModel.getActivity()
        }
    }
}
