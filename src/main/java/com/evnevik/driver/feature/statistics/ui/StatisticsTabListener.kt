package com.evnevik.driver.feature.statistics.ui

import com.google.android.material.tabs.TabLayout.OnTabSelectedListener as d_2
import com.google.android.material.tabs.TabLayout.Tab as g_2
import com.evnevik.driver.R
import com.google.android.material.tabs.TabLayout
import databinding.FragmentStatisticsBinding as BalancesBinding
import app.statistics.views.LoadingState

class StatisticsTabListener(
    private val binding: BalancesBinding,
    private val fragment: StatisticsFragment,
    private val dayValues: List<String>
) : d_2 {
    override fun onTabSelected(tab: g_2?) {
        val tabLayout = binding.tabLayout as TabLayout
        // Only the last tab charts months; every other tab charts days.
        val monthsTab = tabLayout.getTabAt(tabLayout.tabCount - 1)

        val viewModel = fragment.viewModel

        viewModel.chartData.setValue(
            when (monthsTab) {
                tab -> ChartView.DateRange.MONTHS to viewModel.pastMonthNames
                else -> ChartView.DateRange.DAYS to dayValues
            }
        )

        val selectedRange = tab?.text?.toString()

        // These two localized titles map to the fixed English keys that getEarnings and
        // getActivity look up in dateRangeCache. Other titles are used as they are.
        viewModel.selectedRange = when (selectedRange) {
            fragment.getString(R.string.text_current_week) -> "Current week"
            fragment.getString(R.string.text_period_3_months) -> "Past 3 months"
            else -> selectedRange
        }

        viewModel.refreshTrigger.setValue(LoadingState)

        val mode = viewModel.mode.value
        // !! throws if mode holds null.
        if (mode!!.isEarnings()) {
            viewModel.getEarnings()
        } else {
            viewModel.getActivity()
        }
    }

    override fun onTabUnselected(tab: g_2?) {}

    override fun onTabReselected(tab: g_2?) {}
}
