/*
 * Handles a tab selection in the statistics screen. It sets the chart's axis labels and the view
 * model's selected range, shows loading, and then reloads earnings or activity depending on the
 * current mode.
 */
package com.evnevik.driver.feature.statistics.ui

import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.evnevik.driver.R
import com.google.android.material.tabs.TabLayout
import databinding.FragmentStatisticsBinding
import app.statistics.views.LoadingState

class StatisticsTabListener(
    private val binding: FragmentStatisticsBinding,
    private val fragment: StatisticsFragment,
    private val dayValues: List<String>
) : OnTabSelectedListener {
    override fun onTabSelected(tab: Tab?) {
        val tabLayout = binding.tabLayout as TabLayout
        // The last tab is taken as the months tab.
        val monthsTab = tabLayout.getTabAt(tabLayout.tabCount - 1)

        val viewModel = fragment.viewModel

        viewModel.chartData.setValue(
            when (monthsTab) {
                // Only the months tab gets month names, oldest first; every other tab uses the day
                // labels passed in.
                tab -> ChartView.DateRange.MONTHS to viewModel.pastMonthNames
                else -> ChartView.DateRange.DAYS to dayValues
            }
        )

        val selectedRange = tab?.text?.toString()

        // Two localized labels become fixed keys, and other tab text is used as it is. getEarnings
        // and getActivity look up dateRangeCache by this value, and "Past 3 months" contains
        // "months", so those requests are made per month.
        viewModel.selectedRange = when (selectedRange) {
            fragment.getString(R.string.text_current_week) -> "Current week"
            fragment.getString(R.string.text_period_3_months) -> "Past 3 months"
            else -> selectedRange
        }

        viewModel.refreshTrigger.setValue(LoadingState)

        val mode = viewModel.mode.value
        // mode starts as EARNINGS_REVENUE, so the !! holds unless something sets it to null.
        if (mode!!.isEarnings()) {
            viewModel.getEarnings()
        } else {
            viewModel.getActivity()
        }
    }

    override fun onTabUnselected(tab: Tab?) {}

    override fun onTabReselected(tab: Tab?) {}
}
