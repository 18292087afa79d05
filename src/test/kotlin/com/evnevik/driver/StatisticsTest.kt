/*
 * Tests of the statistics view model, fragment and chart view against a local backend. Before each
 * test the driver logs in through the real login screen. A StatisticsViewModel is then built on a
 * StatisticsApi client pointed at the backend and stored in StatisticsHostActivity's companion,
 * from where the host's view model factory hands it out. Tests seed rides and shifts in the
 * tenant's time zone, then either call the view model through load(), which waits for
 * refreshTrigger to be set, or host the fragment and poll its views frame by frame. Some tests
 * open statistics from the driver screen instead.
 */
package com.evnevik.driver

import android.Manifest
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.api.ServiceFactory
import app.statistics.views.BalancesState
import app.statistics.views.EmptyState
import app.statistics.views.ErrorState
import app.statistics.views.ShowActivityEvent
import app.statistics.views.ShowCancelledRidesEvent
import app.statistics.views.ShowEarningsEvent
import app.tenant.TenantConfig2
import com.evnevik.driver.data.repository.statistics.StatisticsRepository
import com.evnevik.driver.feature.login.LoginActivity
import com.evnevik.driver.feature.login.LoginFragment
import com.evnevik.driver.feature.statistics.ui.ActivityPagerAdapter
import com.evnevik.driver.feature.statistics.ui.ChartCallback
import com.evnevik.driver.feature.statistics.ui.ChartView
import com.evnevik.driver.feature.statistics.ui.StatisticsFragment
import com.evnevik.driver.feature.statistics.ui.StatisticsMode
import com.evnevik.driver.feature.statistics.ui.StatisticsViewModel
import di.AppComponent
import formatting.CurrencyFormatter
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import com.google.android.material.bottomnavigation.BottomNavigationView
import statsapi.StatisticsApi

/** Hosts a statistics screen with the view model the test built, as the app's activity factory would. */
class StatisticsHostActivity : AppCompatActivity() {
    /**
     * Every view model created through this activity's default factory is the one the test stored.
     * The !! throws if none was set, so the companion must be filled before the fragment asks for
     * it.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory { initializer { viewModel!! } }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_EvneVik)
        super.onCreate(savedInstanceState)
    }

    fun show(fragment: StatisticsFragment) = supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

    companion object {
        // Static, so it outlives each activity instance. The @Before step replaces it with the
        // current test's view model.
        var viewModel: StatisticsViewModel? = null
    }
}

@RunWith(RobolectricTestRunner::class)
class StatisticsTest {
    @get:Rule
    val rule = BackendRule()

    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()
    private lateinit var vm: StatisticsViewModel
    /**
     * Getters, so today and this week's Monday are recomputed in the tenant's zone on each use. On
     * a Monday, monday is today.
     */
    private val zone get() = TenantConfig2.getZoneId()
    private val today get() = LocalDate.now(zone)
    private val monday get() = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    @Before
    fun logInAndBuildViewModel() {
        runBlocking(Dispatchers.IO) { app.tenantRepository.loadTenant() }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val host = login.supportFragmentManager.findFragmentById(R.id.loginNavHost) as NavHostFragment
        (host.childFragmentManager.primaryNavigationFragment as LoginFragment).binding.apply {
            // The login form is filled in and submitted through its binding, as a user would do
            // it.
            username.setText("partner1")
            password.setText("5678")
            btnLogin.performClick()
        }
        // The stored role changing to PARTNER marks the login as finished.
        idleUntil { app.preferences.getString("driver_role", "") == "PARTNER" }
        val services = (app.getComponent() as AppComponent).serviceGeneratorProvider.get() as ServiceFactory
        // The client comes from the app's own service factory, aimed at the backend's URL.
        val api = services.createService(rule.backend.url(), StatisticsApi::class.java, true, true) as StatisticsApi
        vm = StatisticsViewModel(StatisticsRepository(api), app.preferences)
        StatisticsHostActivity.viewModel = vm
    }

    /** Like idleUntil, with the looper clock moving on so views get laid out and pages created. */
    private fun idleFrames(done: () -> Boolean) = idleUntil {
        // Moves the looper clock 20 ms per poll, so layout passes and delayed posts get to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        done()
    }

    /**
     * Local wall time on the given day in the tenant's zone, returned as an offset time.
     */
    private fun at(day: LocalDate, hour: Int, minute: Int = 0): OffsetDateTime = day.atTime(hour, minute).atZone(zone).toOffsetDateTime()

    /**
     * Each ride starts on the hour and ends 45 minutes later, so it adds 0.75 engaged hours.
     */
    private fun ride(status: String, amount: Int, payment: String, day: LocalDate, hour: Int) =
        rule.backend.addBooking(102, status, amount, payment, at(day, hour), at(day, hour, 45))

    /**
     * Runs from Monday 00:00 to Sunday 23:59 of the same week.
     */
    private fun week(monday: LocalDate) = monday.atTime(0, 0) to monday.plusDays(6).atTime(23, 59)

    private fun load(range: String, periods: Map<String, Pair<LocalDateTime, LocalDateTime>>, call: () -> Unit): BalancesState {
        vm.periods.value = periods
        vm.selectedRange = range
        // Cleared first, so the wait below cannot pick up the state left by an earlier load.
        vm.refreshTrigger.value = null
        call()
        idleUntil { vm.refreshTrigger.value != null }
        return vm.refreshTrigger.value!!
    }

    @Test
    fun earningsTabShowsThePeriodsTotalsAndTheNetRevenueSwitchChangesThem() {
        // Two rides today, 2000 in cash and 1000 by card, make this week's 3000. The 700 ride
        // three days before Monday falls in the previous week and is left out.
        ride("COMPLETED", 2000, "CASH", today, 12)
        ride("COMPLETED", 1000, "CARD", today, 13)
        ride("COMPLETED", 700, "CASH", monday.minusDays(3), 12)
        vm.mode.value = StatisticsMode.EARNINGS_REVENUE
        val activity = Robolectric.buildActivity(StatisticsHostActivity::class.java).setup().get()
        val fragment = StatisticsFragment()
        activity.show(fragment)
        val summary = { activity.findViewById<TextView>(R.id.summaryText)?.text?.toString() }

        idleFrames { summary() == CurrencyFormatter.format(3000) }
        assertEquals("Current week", vm.selectedRange)
        // Turning the net switch on is expected to take 450 off the total and to switch the mode
        // to EARNINGS_NET.
        fragment.viewBinding.netSwitch.isChecked = true
        idleFrames { summary() == CurrencyFormatter.format(3000L - 450) }
        assertEquals(StatisticsMode.EARNINGS_NET, vm.statisticsMode.value)
    }

    @Test
    fun activityHoursComeFromShiftsAndRides() {
        // The 08:00–11:30 shift gives 3.5 online hours and the 09:00–09:45 ride gives 0.75 engaged
        // hours. There is one nested report per day of the week.
        rule.backend.addEndedShift(102, at(today, 8), at(today, 11, 30))
        ride("COMPLETED", 1500, "CASH", today, 9)
        val state = load("Current week", mapOf("Current week" to week(monday))) { vm.getActivity() } as ShowActivityEvent
        assertEquals(3.5, state.activity.onlineHours, 0.001)
        assertEquals(0.75, state.activity.engagedHours, 0.001)
        assertEquals(7, state.activity.nestedReports!!.size)
    }

    @Test
    fun cancelledRidesCountTheLastRidesByHowTheyEnded() {
        // Five rides today give the expected counts: total 5, cancelled and impeded 2 (the two
        // CANCELLED rides), unaccepted 0, passenger cancelled 1 and no-show 1. The COMPLETED ride
        // counts only in the total.
        listOf("CANCELLED", "CANCELLED", "NO_SHOW", "PASSENGER_CANCELLED", "COMPLETED").forEach { ride(it, 0, "CASH", today, 10) }
        var state: BalancesState? = null
        vm.getCancelledRides().observeForever { state = it }
        idleUntil { state is ShowCancelledRidesEvent }
        val rides = (state as ShowCancelledRidesEvent).cancelledRides
        assertEquals(listOf(5, 2, 0, 1, 1), listOf(rides.total, rides.cancelledAndImpededTrips, rides.unacceptedTrips, rides.passengerCancelledTrips, rides.noShowTrips))
    }

    @Test
    fun aRefusedRequestGivesTheErrorStateAndAnEmptyPeriodTheEmptyState() {
        // The selected range has no entry in periods here, and the result is expected to be
        // ErrorState. The current week, with no rides, gives EmptyState.
        assertTrue(load("12.01 - 18.01", mapOf("Current week" to week(monday))) { vm.getEarnings() } is ErrorState)
        assertTrue(load("Current week", mapOf("Current week" to week(monday))) { vm.getEarnings() } is EmptyState)
    }

    @Test
    fun threeMonthsAreAskedPerMonthAndPastWeeksFromThePastEndpoint() {
        ride("COMPLETED", 900, "CASH", monday.minusDays(7), 12)
        // From the first day of the month two months back to today spans three months, which is
        // expected as three nested earnings, one per month.
        val months = load("Past 3 months", mapOf("Past 3 months" to (today.minusMonths(2).withDayOfMonth(1).atTime(0, 0) to today.atTime(23, 59)))) { vm.getEarnings() }
        assertEquals(3, (months as ShowEarningsEvent).earnings.nestedEarnings!!.size)
        // Last week's range is expected to hold the 900 ride, and the last earnings request is
        // expected to use the past endpoint.
        val lastWeek = load("last", mapOf("last" to week(monday.minusDays(7)))) { vm.getEarnings() } as ShowEarningsEvent
        assertEquals(900, lastWeek.earnings.ridesTotal)
        assertTrue(rule.backend.requests().last { "/statistics/earnings" in it }.contains("/statistics/earnings/past"))
        // Short month names in the default locale, oldest first.
        assertEquals(listOf(today.minusMonths(2).month, today.minusMonths(1).month, today.month).map {
            it.getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.getDefault()) }, vm.pastMonthNames)
    }

    @Test
    fun periodTabsEndWithTheCurrentWeekAndThreeMonthsAndMapBackToTheirKeys() {
        vm.mode.value = StatisticsMode.ACTIVITY_HOURS
        val activity = Robolectric.buildActivity(StatisticsHostActivity::class.java).setup().get()
        val fragment = StatisticsFragment()
        activity.show(fragment)
        idleFrames { vm.periods.value != null }
        val keys = vm.periods.value!!.keys.toList()
        // There are 14 periods: twelve weeks, then the current week and the past 3 months. Index
        // 11 is the week just before the current one.
        assertEquals(14, keys.size)
        assertEquals(listOf("Current week", "Past 3 months"), keys.takeLast(2))
        assertEquals(week(monday.minusDays(7)), vm.periods.value!![keys[11]])
        val tabs = fragment.viewBinding.tabLayout
        // Selecting a tab sets the range from its key. The months tab charts by month, while a
        // week tab charts by day.
        tabs.getTabAt(13)!!.select()
        assertEquals("Past 3 months", vm.selectedRange)
        assertEquals(ChartView.DateRange.MONTHS, vm.chartData.value!!.first)
        tabs.getTabAt(0)!!.select()
        assertEquals(keys[0], vm.selectedRange)
        assertEquals(ChartView.DateRange.DAYS, vm.chartData.value!!.first)
    }

    /** A ride of 20.00 today, then the driver screen's statistics item, shown once its total is. */
    private fun statisticsFromTheDriverScreen(): org.robolectric.android.controller.ActivityController<com.evnevik.driver.feature.main.ui.MainActivity> {
        // Grants location and notification permissions, turns location on and allows overlays
        // before the driver screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        ShadowSettings.setCanDrawOverlays(true)
        ride("COMPLETED", 2000, "CASH", today, 12)
        val controller = onShiftAtTheDriverScreen(app).second
        val main = controller.get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.statisticsFragment
        // Waits until the summary shows today's 2000, which also shows that the statistics
        // destination has loaded.
        idleFrames { main.findViewById<TextView>(R.id.summaryText)?.text?.toString() == CurrencyFormatter.format(2000) }
        return controller
    }

    @Test
    fun fromTheDriverScreenADayWithoutEarningsHasNoBarAndTheModeSwitchRebuildsThePages() {
        val controller = statisticsFromTheDriverScreen()
        try {
            val main = controller.get()
            // The bar of the day after today (Monday after Sunday) has nothing to show.
            val empty = main.findViewById<View>(app.resources.getIdentifier("primaryBar${today.dayOfWeek.value % 7}", "id", app.packageName))
            // dayOfWeek.value runs from 1 (Monday) to 7, and bar indexes start at Monday, so value
            // % 7 is tomorrow's bar. Wednesday (3) gives bar 3, which is Thursday, and Sunday (7)
            // gives bar 0. A bar with no total is either hidden or flat.
            assertTrue(!empty.isShown || empty.height == 0)

            val host = main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
            // A lambda, so the fragment's binding is fetched afresh on each use.
            val statistics = { host.childFragmentManager.fragments.filterIsInstance<StatisticsFragment>().single().viewBinding }
            // Unchecking modeSwitch is expected to swap the pager to the activity pages and set
            // the toolbar title to your_activity.
            statistics().modeSwitch.isChecked = false
            idleFrames { statistics().viewPager.adapter is ActivityPagerAdapter }
            assertEquals(app.getString(R.string.your_activity), statistics().toolbar.title)
        } finally {
            // The controller is destroyed even if an assertion fails.
            controller.pause().stop().destroy()
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun onAPhoneScreenTheChartShowsWholeDownToItsDayLabels() {
        val controller = statisticsFromTheDriverScreen()
        try {
            // Today's bar, the tallest, and the day labels under the bars.
            val todaysBar = app.resources.getIdentifier("primaryBar${today.dayOfWeek.value - 1}", "id", app.packageName)
            // Today's bar is dayOfWeek.value - 1, with Monday giving bar 0.
            val views = listOf(todaysBar, R.id.startLabel, R.id.midLabel, R.id.endLabel, R.id.bottomLabel0, R.id.bottomLabel1, R.id.bottomLabel2, R.id.bottomLabel3)
                .map { controller.get().findViewById<View>(it) }
            val visible = android.graphics.Rect()
            // getGlobalVisibleRect returns false for a view that is entirely off screen, and a
            // visible height smaller than the view's own height means it is cut off. So each view
            // must be wholly on screen.
            assertTrue(views.all { it.getGlobalVisibleRect(visible) && visible.height() == it.height })
        } finally {
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun chartBarsScaleToTheLargestTotalAndPopupsSplitTheBar() {
        val chart = ChartView(app, null)
        var labels: Pair<String, String>? = null
        chart.setOnClickListener(object : ChartCallback {
            override fun onChartClick(anchor: View, l: Pair<String, String>, pos: ChartView.PopupPos, offset: Int) {
                labels = l
            }
        })
        chart.setStatisticsMode("EARNINGS_REVENUE")
        // Each pair is a bar's total and its second part. Bar heights follow the totals, 4000
        // against 2000, so bar 0 is twice as tall as bar 1.
        chart.updateBars(listOf(4000 to 1000, 2000 to 0))
        val bar = { i: Int -> chart.findViewById<View>(app.resources.getIdentifier("primaryBar$i", "id", app.packageName)) }
        assertEquals(bar(0).layoutParams.height, 2 * bar(1).layoutParams.height)
        bar(0).performClick()
        // The popup splits bar 0 into the total minus the second part, 4000 − 1000 = 3000, and the
        // second part, 1000.
        assertEquals(CurrencyFormatter.format(3000) to CurrencyFormatter.format(1000), labels)
    }
}
