/*
 * Shows a bar chart with summary figures for earnings or activity, driven by a StatisticsViewModel
 * that is shared with the host activity. Three LiveData streams are observed: chartState supplies
 * the data, dateRange sets the bar labels, and statisticsMode picks the header strings. applyState
 * reads statisticsMode.value to decide which figures to draw, so the mode observer re-applies the
 * current chartState after every mode change. The view binding is created in onCreateView and
 * nulled in onDestroy, and most methods dereference it with !!.
 */
package com.evnevik.driver.feature.statistics.ui

import analytics.logEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.StringRes
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.Fragment
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.core.ext.show
import com.evnevik.driver.core.ext.showToast
import com.evnevik.driver.data.model.Activity
import com.evnevik.driver.data.model.Earnings
import databinding.ChartBinding
import app.statistics.views.BalancesState
import app.statistics.views.EmptyState
import app.statistics.views.ErrorState
import app.statistics.views.LoadingState
import app.statistics.views.ShowActivityEvent
import app.statistics.views.ShowEarningsEvent
import com.google.android.material.transition.MaterialSharedAxis
import analytics.Analytics
import utils.format as formatCurrency
import kotlin.math.roundToInt

class ChartFragment : Fragment() {

    /**
     * Scoped to the activity by activityViewModels, so the same instance and its LiveData values
     * outlive this fragment's views.
     */
    private val viewModel: StatisticsViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroy; the many !! dereferences throw if a method
     * runs outside that window.
     */
    private var binding: ChartBinding? = null

    // Popups to be dismissed onStop
    var popups: Pair<PopupWindow?, PopupWindow?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Axis 0 is MaterialSharedAxis.X and true means forward, giving a horizontal slide when
        // this fragment leaves.
        exitTransition = MaterialSharedAxis(0, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Runs on every view creation, so a return from the back stack logs the screen again.
        Analytics.log("Fragment: Chart")

        binding = ChartBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onStop() {
        // Dismissing here keeps the popups from staying attached after the fragment stops being
        // visible.
        popups?.first?.dismiss()
        popups?.second?.dismiss()

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding!!) {
            // Starting mode is DAYS with seven weekday labels, Monday first; the dateRange
            // observer replaces this as soon as it has a value.
            chart.setMode(
                ChartView.DateRange.DAYS to listOf(
                    getString(R.string.monday),
                    getString(R.string.tuesday),
                    getString(R.string.wednesday),
                    getString(R.string.thursday),
                    getString(R.string.friday),
                    getString(R.string.saturday),
                    getString(R.string.sunday),
                ),
            )

            // Set click handler
            chart.setOnClickListener(ChartCallbackImpl(this@ChartFragment))
        }

        viewModel.chartState.observe(viewLifecycleOwner) { state ->
            applyState(state)
        }

        // mode is a Pair whose first element is the DateRange; the title is only touched in
        // EARNINGS_REVENUE, where MONTHS gets the 10-weeks title and any other range gets the
        // plain one.
        viewModel.dateRange.observe(viewLifecycleOwner) { mode ->
            if (viewModel.statisticsMode.value == StatisticsMode.EARNINGS_REVENUE) {
                if (mode.first == ChartView.DateRange.MONTHS) {
                    binding!!.statTitle.setText(R.string.earnings_revenue_title_10_weeks)
                } else {
                    binding!!.statTitle.setText(R.string.earnings_revenue_title)
                }
            }

            binding!!.chart.setMode(mode)
        }

        viewModel.statisticsMode.observe(viewLifecycleOwner) { mode ->
            binding!!.chart.setStatisticsMode(mode.name)
            // Each branch passes five string resources to showStats: the title, three stat labels
            // and the empty-state text.
            if (binding != null) {
                when (mode) {
                    StatisticsMode.EARNINGS_REVENUE -> {
                        showStats(
                            if (viewModel.selectedPeriod == "Past 3 months") {
                                R.string.earnings_revenue_title_10_weeks
                            } else {
                                R.string.earnings_revenue_title
                            },
                            R.string.earnings_revenue_header,
                            R.string.earnings_net_value_header,
                            R.string.earnings_revenue_value_header,
                            R.string.earnings_revenue_header_empty,
                        )
                    }

                    StatisticsMode.EARNINGS_NET -> {
                        showStats(
                            R.string.earnings_net_title_10_weeks,
                            R.string.earnings_value_header,
                            R.string.earnings_net_header,
                            R.string.earnings_net_value_value_header,
                            R.string.earnings_net_value_header_empty,
                        )
                    }

                    StatisticsMode.ACTIVITY_HOURS -> {
                        showStats(
                            R.string.activity_title_10_weeks,
                            R.string.activity_header,
                            R.string.activity_header_a,
                            R.string.activity_header_b,
                            R.string.activity_header_empty,
                        )
                    }

                    StatisticsMode.ACTIVITY_TRIPS -> {
                        showStats(
                            R.string.activity_title_completed_10_weeks,
                            R.string.activity_completed_header,
                            R.string.activity_net_header_a,
                            R.string.activity_net_header_b,
                            R.string.activity_completed_header_empty,
                        )
                    }
                }
            }

            // Re-applying is needed because applyState branches on the mode. For example,
            // switching from EARNINGS_REVENUE to EARNINGS_NET while a ShowEarningsEvent is held
            // redraws the summary from netRevenue without a new load.
            viewModel.chartState.value?.let { applyState(it) }
        }
    }

    /**
     * Both indicators are hidden first, so each state only switches on what it needs. States not
     * listed fall to the empty else and leave those two hidden.
     */
    private fun applyState(state: BalancesState) {
        binding!!.progressBar.hide()
        binding!!.stateLayout.root.hide()

        when (state) {
            is LoadingState -> binding?.apply {
                groupChartInfo.hide()
                stateLayout.root.hide()
                // The chart group is hidden so no stale bars show under the spinner.
                progressBar.visibility = View.VISIBLE
            }

            is EmptyState -> {
                showEmpty()
            }

            is ErrorState -> {
                // Only a toast is shown; the chart group keeps whatever visibility it had.
                showToast(R.string.no_internet)
            }

            is ShowEarningsEvent -> {
                // Makes the chart group visible and hides the spinner and empty layout before the
                // data is filled in.
                showLoading()

                requireContext().logEvent("home_earnings", null)

                val data = state.earnings
                binding!!.apply {
                    when (viewModel.statisticsMode.value) {
                        StatisticsMode.EARNINGS_REVENUE -> {
                            // Revenue mode shows ridesTotal as the summary, and each bar pairs
                            // ridesTotal with ridesPaidCash.
                            summaryText.text = data.ridesTotal.formatCurrency()

                            // This local shadows the outer data, so the full Earnings is passed as
                            // state.earnings; showEarningsChart needs its nestedEarnings to decide
                            // between bars and the empty state.
                            val data = data.nestedEarnings?.map {
                                it.ridesTotal.toDouble() to it.ridesPaidCash.toDouble()
                            }.orEmpty()
                            showEarningsChart(state.earnings, data)
                        }

                        StatisticsMode.EARNINGS_NET -> {
                            // Net mode shows netRevenue, and each bar pairs ridesTotal with
                            // netRevenue.
                            summaryText.text = data.netRevenue.formatCurrency()

                            val data = data.nestedEarnings?.map {
                                it.ridesTotal.toDouble() to it.netRevenue.toDouble()
                            }.orEmpty()
                            showEarningsChart(state.earnings, data)
                        }

                        else -> {}
                    }
                }
            }

            is ShowActivityEvent -> {
                requireContext().logEvent("home_activity", null)

                showLoading()

                // ACTIVITY_HOURS is empty when onlineHours is 0.0 or less. Every other mode uses
                // totalReceivedTrips > 0, and for earnings modes showActivityStats then draws
                // nothing.
                when (viewModel.statisticsMode.value) {
                    StatisticsMode.ACTIVITY_HOURS -> {
                        if (state.activity.onlineHours > 0.0) {
                            showActivityStats(state.activity)
                        } else {
                            showEmpty()
                        }
                    }

                    else -> {
                        if (state.activity.totalReceivedTrips > 0) {
                            showActivityStats(state.activity)
                        } else {
                            showEmpty()
                        }
                    }
                }
            }

            else -> {}
        }
    }

    private fun showActivityStats(data: Activity) {
        binding!!.apply {
            when (viewModel.statisticsMode.value) {
                StatisticsMode.ACTIVITY_HOURS -> {
                    // Each bar pairs a report's onlineHours with its engagedHours.
                    val chartData = data.nestedReports?.map {
                        it.onlineHours to it.engagedHours
                    }.orEmpty()

                    // Decimal hours are split into whole hours and minutes
                    val fraction = data.onlineHours.toString().split(".").last()
                        .let { "0.$it" }.toFloat()

                    val hours = data.onlineHours.toString().split(".").first().toInt()
                    val minutes = (60 * fraction).roundToInt()
                    // Example: 0.25 gives hours 0 and minutes 15, so duration_m is used; 1.0 gives
                    // minutes 0, so duration_h; 2.5 gives duration_hm with 2 and 30.
                    val input = when {
                        hours == 0 -> getString(R.string.duration_m, minutes)
                        minutes == 0 -> getString(R.string.duration_h, hours)
                        else -> getString(R.string.duration_hm, hours, minutes)
                    }

                    summaryText.text = input
                    showActivityChart(data, chartData)
                }

                StatisticsMode.ACTIVITY_TRIPS -> {
                    // The completed and net received trip counts fill the two placeholders of
                    // completed_trips.
                    val a = data.totalCompletedTrips
                    val b = data.netReceivedTrips
                    summaryText.text = getString(R.string.completed_trips, a, b)

                    // Each bar pairs a report's netReceivedTrips with its totalCompletedTrips.
                    val chartData = data.nestedReports?.map {
                        it.netReceivedTrips.toDouble() to it.totalCompletedTrips.toDouble()
                    }.orEmpty()
                    showActivityChart(data, chartData)
                }

                else -> {}
            }
        }
    }

    /**
     * Uses binding?., so it does nothing once the binding is null.
     */
    private fun showEmpty() {
        binding?.apply {
            groupChartInfo.hide()
            stateLayout.root.show()
            progressBar.hide()
        }
    }

    /**
     * chartData is built by the caller, but whether bars or the empty state appear depends only on
     * data.nestedReports being non-null and non-empty.
     */
    private fun showActivityChart(data: Activity, chartData: List<Pair<Double, Double>>) {
        binding!!.apply {
            data.nestedReports?.let {
                if (it.isNotEmpty()) {
                    groupChartInfo.visibility = View.VISIBLE
                    chart.updateBars(chartData)
                } else {
                    showEmpty()
                }
            } ?: showEmpty()
        }
    }

    /**
     * Same rule as showActivityChart, applied to nestedEarnings: null or empty leads to showEmpty.
     */
    private fun showEarningsChart(data: Earnings, chartData: List<Pair<Double, Double>>) {
        binding!!.apply {
            data.nestedEarnings?.let {
                if (it.isNotEmpty()) {
                    groupChartInfo.visibility = View.VISIBLE
                    chart.updateBars(chartData)
                } else {
                    showEmpty()
                }
            } ?: showEmpty()
        }
    }

    /**
     * Only sets text; visibility is left to applyState and its helpers. Does nothing while the
     * binding is null.
     */
    private fun showStats(
        @StringRes title: Int,
        @StringRes keyA: Int,
        @StringRes keyB: Int,
        @StringRes keyC: Int,
        @StringRes empty: Int,
    ) {
        binding?.apply {
            statTitle.setText(title)
            statA.setText(keyA)
            statB.setText(keyB)
            statC.setText(keyC)
            stateLayout.text.setText(empty)
        }
    }

    /**
     * Despite the name, the spinner is hidden here: the chart group is shown and the spinner and
     * empty layout are hidden.
     */
    private fun showLoading() {
        binding?.apply {
            groupChartInfo.show()
            stateLayout.root.hide()
            progressBar.hide()
        }
    }
}
