/*
 * Builds the statistics screen: it computes the selectable date periods, hands them to the shared
 * view model, and turns them into period tabs. It also fills a pager with activity or earnings
 * pages depending on the current mode. The mode and periods live in an activity-scoped view model,
 * so they survive the view being rebuilt. Flipping the mode switch writes a new mode and detaches
 * and reattaches the fragment, so onViewCreated runs again and rebuilds the pages from that mode.
 */
package com.evnevik.driver.feature.statistics.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.evnevik.driver.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.transition.MaterialSharedAxis
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentStatisticsBinding
import app.statistics.views.StatisticsLabelProvider
import app.statistics.views.StatisticsPageListener
import app.tenant.TenantConfig2 as TenantConfig
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters

@AndroidEntryPoint
class StatisticsFragment : Fragment() {

    val viewModel: StatisticsViewModel by activityViewModels()

    private var _viewBinding: FragmentStatisticsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroy has cleared the backing field.
     */
    val viewBinding get() = _viewBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forward shared-axis slide on X, played when this fragment leaves; the mode switch
        // handler suspends it around its rebuild.
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.X, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _viewBinding = FragmentStatisticsBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        _viewBinding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mutableMapOf keeps insertion order, and tabs are built from the keys in that order:
        // the twelve past weeks, oldest first, then "Current week", then "Past 3 months".
        val periods: MutableMap<String, Pair<LocalDateTime, LocalDateTime>> = mutableMapOf()

        val zoneId = TenantConfig.getZoneId()

        // Starts at 00:00 on the first day of the month two months before the current one, so with
        // the current month included the range covers three calendar months: in the fifth month it
        // runs from day 1 of the third month to the last day of the fifth at 23:59.
        val oneYearBefore = YearMonth.now(zoneId).minusMonths(2).atDay(1).atTime(0, 0)
        val currentMonthEndDay = YearMonth.now(zoneId).atEndOfMonth().atTime(23, 59)


        // previousOrSame and nextOrSame keep today inside the range, so on a Sunday the week runs
        // from the Monday six days earlier through today.
        val currentWeekMonday = LocalDate.now(zoneId).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atTime(0, 0)
        val currentWeekSunday =LocalDate.now(zoneId).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).atTime(23, 59)

        val formatter = DateTimeFormatter.ofPattern("dd.MM")

        // The twelve full weeks before the current one, newest first
        var thisWeekMonday: LocalDate = LocalDate.now(zoneId)
        // Each pass steps from the last computed Monday to the Sunday before it; on a Wednesday
        // the first Sunday is three days back and its Monday six days before that. previous()
        // never returns the same day, so on a Sunday the current week is skipped and the first
        // range ends seven days earlier.
        for (i in 0 until 12) {
            val weekSunday: LocalDate = thisWeekMonday.with(TemporalAdjusters.previous(DayOfWeek.SUNDAY))
            val endDay = weekSunday.atTime(23, 59)

            val startDay = weekSunday.atTime(0, 0).minusDays(6)
            thisWeekMonday = startDay.toLocalDate()
            val label  = "${formatter.format(startDay)} - ${formatter.format(endDay)}"

            periods[label] = Pair(startDay, endDay)
        }
        // The map is cleared before refilling, because putting an existing key again would leave
        // it in its old position and keep the newest-first order.
        val pastWeeks = periods.toList().reversed()
        periods.clear()
        periods.putAll(pastWeeks)
        periods["Current week"] = Pair(currentWeekMonday, currentWeekSunday)
        periods["Past 3 months"] = Pair(oneYearBefore, currentMonthEndDay)

        // Set before observe, so the observer receives this map as its first value once the view
        // lifecycle starts.
        viewModel.periods.value = periods

        val chartTitles = listOf(
            getString(R.string.earnings_title_cashflow),
            getString(R.string.earnings_title_net_earnings),
            getString(R.string.activity_title_payment_details),
        )


        viewBinding.toolbar.apply {
            setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
            setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.textHeadline))
            // A null mode matches no branch, leaving the toolbar title unchanged.
            when (viewModel.mode.value) {
                StatisticsMode.EARNINGS_REVENUE,
                StatisticsMode.EARNINGS_NET -> title = getString(R.string.your_earnings)
                StatisticsMode.ACTIVITY_HOURS,
                StatisticsMode.ACTIVITY_TRIPS -> title = getString(R.string.your_activity)
                else -> {}
            }
        }
        viewModel.periods.observe(viewLifecycleOwner) { periods ->
            val tabLabels: List<String> = periods.keys.toList()

            tabLabels.forEachIndexed { index, label ->
                viewBinding.tabLayout
                    .newTab().apply {

                text = when (label)  {
                    "Current week" -> getString(R.string.text_current_week)
                    "Past 3 months" -> getString(R.string.text_period_3_months)
                    else -> label
                }
                // Tabs are added unselected; "Current week" is selected below, once the listener
                // that loads the period is in place.
                viewBinding.tabLayout.addTab(this, false)}
            }

            // Only these three names are passed to the tab listener.
            val dayNames = listOf(R.string.monday, R.string.tuesday, R.string.wednesday).map { getString(it) }
            viewBinding.tabLayout.addOnTabSelectedListener(StatisticsTabListener(viewBinding, this, dayNames))
            // Count minus two is the "Current week" tab, since "Past 3 months" is added last;
            // selecting it after the listener is attached makes the listener load that period.
            viewBinding.tabLayout.getTabAt(viewBinding.tabLayout.tabCount - 2)?.select()

            viewBinding.tabLayout.post {
                // Posted so the scroll runs after the tabs have been laid out and have widths to
                // scroll to.
                viewBinding.tabLayout.setScrollPosition(viewBinding.tabLayout.selectedTabPosition, 0f, true)
            }




        }

            val primary500Color = ResourcesCompat.getColor(resources, R.color.drvr_primary500, null)
            val primary400Color = ResourcesCompat.getColor(resources, R.color.drvr_primary400, null)

            viewBinding.netSwitch.setOnCheckedChangeListener(EarningsToggleListener(this, viewBinding, primary500Color, primary400Color))
            // Both lines assume the mode is set before the view is created; a null mode throws
            // here.
            viewBinding.netSwitch.isVisible = viewModel.mode.value!!.isEarnings()
            viewBinding.modeSwitch.isChecked = viewModel.mode.value!!.isEarnings()
            viewBinding.modeSwitch.setOnCheckedChangeListener { _, isChecked ->
                viewModel.mode.value = if (isChecked) {
                    StatisticsMode.EARNINGS_REVENUE
                }
                else {
                    // Leaving earnings resets the page tabs to the first tab before the rebuild.
                    viewBinding.tabLayoutStatistics.selectTab(viewBinding.tabLayoutStatistics.getTabAt(0),true)
                    StatisticsMode.ACTIVITY_HOURS
                }
                // The pages and tabs depend on the mode, so the view is built again: detached and
                // attached in two transactions (one holding both changes nothing), without the exit
                // transition, which would keep the old view through the detach.
                val exit = exitTransition
                exitTransition = null
                parentFragmentManager.beginTransaction().detach(this).commitNow()
                parentFragmentManager.beginTransaction().attach(this).commitNow()
                exitTransition = exit
            }

        // Activity pages get the activity adapter; earnings pages also depend on whether the
        // stored driver role equals "FLEET_MANAGER", with a missing role read as empty and so
        // treated as not a fleet manager.
        val showActivityPages = viewModel.mode.value!!.isActivity()
        val adapter = if (showActivityPages) {
            ActivityPagerAdapter(this)
        } else {
            val driverRole = viewModel.preferences.getString("driver_role", "")
            val isFleetManager = driverRole == "FLEET_MANAGER"
            EarningsPagerAdapter(this, isFleetManager)
        }

        viewBinding.viewPager.adapter = adapter

        val tabLayout = viewBinding.tabLayoutStatistics

        if (showActivityPages) {
            // The mediator labels pager tabs through the provider, given 0 for activity pages and
            // 1 for earnings pages, and the page listener gets the same value.
            TabLayoutMediator(tabLayout, viewBinding.viewPager, StatisticsLabelProvider(this, 0)).attach()
            viewBinding.viewPager.registerOnPageChangeCallback(StatisticsPageListener(this, 0))
        } else {
            val driverRole = viewModel.preferences.getString("driver_role", "")
            val isFleetManager = driverRole == "FLEET_MANAGER"
            if (isFleetManager) {
                TabLayoutMediator(tabLayout, viewBinding.viewPager, StatisticsLabelProvider(this, 1)).attach()
            } else {
                // INVISIBLE keeps the tab row's space in the layout while hiding it from drivers
                // who are not fleet managers.
                tabLayout.visibility = View.INVISIBLE
            }
            viewBinding.viewPager.registerOnPageChangeCallback(StatisticsPageListener(this, 1))
        }

        // Swiping is turned off, so pages change only through code or the tabs.
        viewBinding.viewPager.isUserInputEnabled = false
    }

    /**
     * Shows the group for a fleet manager but never hides it for other roles, so a group shown
     * earlier stays visible.
     */
    fun updateFleetManagerVisibility() {
        val driverRole = viewModel.preferences.getString("driver_role", "")
        val isFleetManager = driverRole == "FLEET_MANAGER"
        if (isFleetManager) {
            viewBinding.group.visibility = View.VISIBLE
        }
    }
}
