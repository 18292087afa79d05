/*
 * Drives the partner from login through vehicle selection and shift start to MainActivity under
 * Robolectric, then checks the home screen, bottom navigation, shift ending, the online service,
 * the connectivity banner, categories, overlay settings, onboarding and earnings against the
 * BackendRule backend. Helpers build on one another: partnerAtVehicleSelection logs in, startShift
 * picks a vehicle and confirms, and driverHome follows the splash into MainActivity, keeping its
 * controller so @After can destroy it. Permissions, location and overlay access are granted with
 * grantHomePermissions before driverHome, because the home screen checks them as it opens. The
 * backend's shift, booking and account-holder state is changed through rule.backend to steer each
 * outcome, and Compose content is read through composeRule.
 */
package com.evnevik.driver

import android.Manifest
import app.tenant.TenantConfig2
import java.time.LocalDate
import android.content.ComponentName
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.widget.CompoundButton
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.android.material.bottomnavigation.BottomNavigationView
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import formatting.CurrencyFormatter
import com.evnevik.driver.feature.login.LoginActivity
import com.evnevik.driver.feature.login.LoginFragment
import com.evnevik.driver.app.ui.splash.SplashActivity
import com.evnevik.driver.feature.main.ui.MainActivity
import com.evnevik.driver.feature.main.ui.fragment.dialog.ShiftEndDialog
import com.evnevik.driver.feature.main.ui.fragment.home.VehicleCategoriesFragment
import com.evnevik.driver.feature.main.ui.fragment.home.adyen.AdyenViewModel
import connection.ConnectionLiveData
import kotlinx.coroutines.Dispatchers
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTest {
    @get:Rule
    val rule = BackendRule()

    /**
     * An empty compose rule attaches to whatever Compose content the activities built here show,
     * since this rule launches no activity of its own.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()
    private val prefs get() = app.getSharedPreferences("evnevik_prefs", Context.MODE_PRIVATE)
    /**
     * Every MainActivity built by driverHome is recorded here so closeMainScreens can drive it to
     * destroyed.
     */
    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    /** A main screen left alive would keep its broadcast receivers registered for the next test. */
    @org.junit.After
    fun closeMainScreens() = mainScreens.forEach { it.pause().stop().destroy() }

    /** Logs the partner in; without a shift the login screen moves on to vehicle selection. */
    private fun partnerAtVehicleSelection(): Pair<LoginActivity, NavHostFragment> {
        runBlocking(Dispatchers.IO) { app.tenantRepository.loadTenant() }
        prefs.edit().putString("pref_firebase_token", "device-token").commit()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.loginNavHost) as NavHostFragment
        val login = host.childFragmentManager.primaryNavigationFragment as LoginFragment
        login.binding.username.setText("partner1")
        login.binding.password.setText("5678")
        login.binding.btnLogin.performClick()
        // The partner has no started shift, so a successful login ends on vehicle selection.
        idleUntil { host.navController.currentDestination?.id == R.id.selectVehicleFragment }
        return activity to host
    }

    /** Finds EVN 201 by its model in the search box, picks it and confirms; returns the login activity. */
    private fun startShift(): LoginActivity {
        val (activity, host) = partnerAtVehicleSelection()
        val screen = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // All four vehicles must be loaded before filtering, or the search below would run against
        // an empty list.
        idleUntil { list.adapter?.itemCount == 4 }
        // The mixed-case query leaves exactly one vehicle, so the search matches the model name
        // regardless of case.
        screen.findViewById<android.widget.EditText>(R.id.inputSearch).setText("vITo")
        assertEquals(1, list.adapter!!.itemCount)
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<Button>(R.id.buttonConfirm).performClick()
        return activity
    }

    /** Location on and every permission the home screen asks for already given. */
    private fun grantHomePermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        ShadowSettings.setCanDrawOverlays(true)
        // Under Robolectric no service is bound: binding to it never connects.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, DriverOnlineService::class.java))
    }

    /** A started shift on the stand-in, then the driver screen as the splash opens it. */
    private fun driverHome(): MainActivity {
        val login = startShift()
        // The login activity starting another activity is the sign that the shift start has
        // completed.
        idleUntil { shadowOf(login).nextStartedActivity != null }
        // A fresh splash now finds a stored token and a started shift, so it is expected to open
        // MainActivity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        idleUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The splash's own intent is passed in, so MainActivity receives whatever extras the
        // splash sets.
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().also { mainScreens += it }.get()
    }

    @Test
    fun selectingAVehicleStartsAShiftAndOpensTheDriverScreen() {
        val activity = startShift()
        var next: Intent? = null
        idleUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals("com.evnevik.driver.feature.main.ui.MainActivity", next!!.component!!.className)
        // The backend's record of the shift confirms that the start reached the server, not just
        // the local state.
        assertEquals("STARTED", rule.backend.shiftStatus("partner1"))
        assertEquals("EVN 201", prefs.getString("pref_number_plate", ""))
    }

    @Test
    fun clearingTheVehicleSearchShowsTheVehiclesInNameOrderAgain() {
        val (_, host) = partnerAtVehicleSelection()
        val screen = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter?.itemCount == 4 }
        // Setting and then clearing the query checks that the full list comes back after
        // filtering.
        screen.findViewById<android.widget.EditText>(R.id.inputSearch).apply { setText("vITo"); setText("") }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val shown = (0 until 4).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(R.id.textNumberPlate).text.toString() }
        // The expected order follows the vehicle names alphabetically rather than the plates, so
        // plates 102, 301, 201, 101 appear in that sequence.
        assertEquals(listOf("EVN 102" to "Kia Niro", "EVN 301" to "Mercedes-Benz E-Class", "EVN 201" to "Mercedes-Benz Vito", "EVN 101" to "Toyota Prius")
            .map { (plate, name) -> app.getString(R.string.vehicle_plate_name, plate, name) }, shown)
    }

    @Test
    fun theBottomNavigationsSettingsItemOpensTheSettingsWithTheDriversProfile() {
        grantHomePermissions()
        val main = driverHome()
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.settingsFragment
        // With automatic advancing switched off, each poll moves the compose clock forward by 100
        // ms itself, for up to 15 seconds, until the profile name appears.
        composeRule.mainClock.autoAdvance = false
        composeRule.waitUntil(15000) {
            composeRule.mainClock.advanceTimeBy(100)
            composeRule.onAllNodesWithText("Joseph Camilleri").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun everyBottomNavigationItemShowsItsWordSelectedOrNot() {
        grantHomePermissions()
        val nav = driverHome().findViewById<BottomNavigationView>(R.id.bottomNavigation)
        val words = (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() }
        // A title is kept only if some view showing that text is currently visible; equality with
        // the full list means every item shows its label, selected or not.
        assertEquals(words, words.filter { word -> ArrayList<View>().also { nav.findViewsWithText(it, word, View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown } })
    }

    @Test
    fun splashWithTokenAndStartedShiftOpensTheHomeScreen() {
        grantHomePermissions()
        val main = driverHome()
        assertEquals(R.id.pageHomeFragment, main.navController!!.currentDestination!!.id)
        // Online: the driver's foreground service is started.
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == DriverOnlineService::class.java.name })
        val home = main.findViewById<View>(R.id.bottomSheet)
        assertEquals(View.VISIBLE, home.visibility)
    }

    /** Opens the end-shift dialog from the bottom navigation and confirms it. */
    private fun endShift(main: MainActivity) {
        // Selecting this item navigates to the end-shift dialog instead of switching a tab.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.shiftEndDialog
        idleUntil { main.navController!!.currentDestination?.id == R.id.shiftEndDialog }
        val host = main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        // single() fails if the dialog fragment is missing or present twice.
        val dialog = host.childFragmentManager.fragments.filterIsInstance<ShiftEndDialog>().single()
        dialog.requireDialog().findViewById<Button>(R.id.endShiftAndLogoutButton).performClick()
    }

    private fun loggedOutToLogin(main: MainActivity) {
        var next: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        // The access token is cleared on logout, so the login screen starts without a session.
        assertEquals("", prefs.getString("pref_access_token", ""))
        main.finish()
        // Idling the main looper lets the finish complete before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun endingTheShiftEndsItOnTheServerAndReturnsToLogin() {
        grantHomePermissions()
        val main = driverHome()
        endShift(main)
        loggedOutToLogin(main)
        assertEquals("ENDED", rule.backend.shiftStatus("partner1"))
        // Ending the shift must also have stopped the online service.
        assertTrue(generateSequence { shadowOf(app).nextStoppedService }.any { it.component?.className == DriverOnlineService::class.java.name })
        // Destroying the activity with a service that never connected does not throw.
        Robolectric.buildActivity(MainActivity::class.java).setup().destroy()
    }

    @Test
    fun theOnlineServiceAsksForItsRestartWhenDestroyedOnlineButNotOnceTheShiftEnds() {
        grantHomePermissions()
        val main = driverHome()
        // Each call drains the started-service queue, so a count covers only the starts since the
        // previous call.
        fun restarted() = generateSequence { shadowOf(app).nextStartedService }.count { it.component?.className == DriverOnlineService::class.java.name }
        // Discards the starts queued while going online, so the next count sees only restarts.
        restarted() // the starts of going online
        // Destroying the service while the shift is still online should queue exactly one start.
        Robolectric.buildService(DriverOnlineService::class.java).create().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, restarted()) // by RestartReceiver
        val service = Robolectric.buildService(DriverOnlineService::class.java).create()
        endShift(main)
        loggedOutToLogin(main)
        // After the shift has ended, destroying the service must not ask for another start.
        service.destroy() // the stop MainActivity asked for
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, restarted())
    }

    @Test
    fun theInternetBannerShowsOnceNoNetworkReachesTheProbeAndGoesWhenOneDoes() {
        grantHomePermissions()
        val main = driverHome()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = ShadowNetwork.newInstance(7)
        connectivity.setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // Reporting the network as lost to every registered callback is what brings the banner up.
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        idleUntil { main.internetBanner.shown }
        // A network whose probe fails leaves the banner up; one whose probe reaches the stand-in takes it away.
        val standIn = System.setProperty(ConnectionLiveData.PROBE_PROPERTY, "127.0.0.1:9")
        // Redirecting the probe to an address it cannot reach means an available network alone
        // does not clear the banner.
        connectivity.networkCallbacks.forEach { it.onAvailable(network) }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.internetBanner.shown)
        // With the probe restored, the same availability callback now reaches the backend and the
        // banner goes away.
        System.setProperty(ConnectionLiveData.PROBE_PROPERTY, standIn)
        connectivity.networkCallbacks.forEach { it.onAvailable(network) }
        idleUntil { !main.internetBanner.shown }
    }

    @Test
    fun aShiftAlreadyEndedOnTheServerEndsAsIfEnded() {
        grantHomePermissions()
        val main = driverHome()
        // A shift already ended on the server must still allow the end-shift flow to reach logout.
        rule.backend.setShiftStatus("partner1", "ENDED")
        endShift(main)
        loggedOutToLogin(main)
    }

    @Test
    fun anUnknownShiftEndsAsIfEnded() {
        grantHomePermissions()
        val main = driverHome()
        // With the server holding no shift for the partner at all, ending is expected to log out
        // as well.
        rule.backend.dropShifts("partner1")
        endShift(main)
        loggedOutToLogin(main)
    }

    @Test
    fun aConflictKeepsTheShiftAndSaysWhy() {
        grantHomePermissions()
        val main = driverHome()
        // An open booking makes the server refuse to end the shift.
        rule.backend.addOpenBooking("partner1")
        endShift(main)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.evnevik_error_shift_conflict), ShadowToast.getTextOfLatestToast())
        assertEquals("STARTED", rule.backend.shiftStatus("partner1"))
        // No activity was started, so the driver stays on the home screen with the shift still
        // running.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun categoriesUpdateReachesTheServerAndAnEmptySelectionIsRefused() {
        grantHomePermissions()
        val main = driverHome()
        main.findViewById<View>(R.id.fabC).performClick()
        idleUntil { main.navController!!.currentDestination?.id == R.id.vehicleCategoriesFragment }
        val host = main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        val categories = host.childFragmentManager.fragments.filterIsInstance<VehicleCategoriesFragment>().single()
        idleUntil { categories.adapter.itemCount == 3 }
        // All selections are cleared directly on the adapter items, so saving hits the
        // empty-selection check and makes no request.
        categories.adapter.items.forEach { it.selected = false }
        val save = categories.requireView().findViewById<Button>(R.id.button)
        save.performClick()
        assertEquals(app.getString(R.string.category_should_be_selected), ShadowToast.getTextOfLatestToast())

        // Every category except LUXURY is selected, so the server should receive STANDARD and XL.
        categories.adapter.items.filter { it.getVehicleType().getId() != "LUXURY" }.forEach { it.selected = true }
        save.performClick()
        idleUntil { rule.backend.selectedCategories("partner1") == listOf("STANDARD", "XL") }
        idleUntil { main.navController!!.currentDestination?.id == R.id.pageHomeFragment }
    }

    @Test
    fun displayOverOtherAppsAsksForItsSettingAndKeepsTheQuickAccessSwitch() {
        grantHomePermissions()
        // Overlay permission is taken away after the general grant so that home routes to the
        // allow-on-top screen.
        ShadowSettings.setCanDrawOverlays(false)
        val main = driverHome()
        idleUntil { main.navController!!.currentDestination?.id == R.id.allowOnTopFragment }
        main.findViewById<Button>(R.id.allowOnTopButton).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).nextStartedActivity.action)
        main.findViewById<CompoundButton>(R.id.quickAccessSwitch).isChecked = false
        // The defaults are true, so reading false proves that switching off quick access wrote
        // both keys.
        assertEquals(false, prefs.getBoolean("pref_quick_access_enabled", true))
        assertEquals(false, prefs.getBoolean("pref_widget_enabled", true))
    }

    @Test
    fun onboardingBannerShowsForAnAccountHolderAwaitingData() {
        grantHomePermissions()
        // A null account-holder status counts as awaiting data, which should make the onboarding
        // banner required.
        rule.backend.setAccountHolderStatus("partner1", null)
        val main = driverHome()
        val adyen = ViewModelProvider(main)[AdyenViewModel::class.java]
        idleUntil { adyen.isBannerRequired.value }
        composeRule.onNodeWithText(app.getString(R.string.kyc_banner_title)).assertExists()
    }

    @Test
    fun aFleetManagerOpensTheOnboardingUrlFromTheOnboardingScreen() {
        grantHomePermissions()
        rule.backend.setAccountHolderStatus("partner1", "IN_PROGRESS")
        val main = driverHome()
        // The role is changed after home has opened, so only the onboarding steps below see the
        // fleet-manager role.
        prefs.edit().putString("driver_role", "FLEET_MANAGER").commit()
        val adyen = ViewModelProvider(main)[AdyenViewModel::class.java]
        adyen.getDocumentsState(app.getString(R.string.account_status))
        // The onboarding URL has to be loaded before the screen is opened, so that closing it has
        // a URL to open.
        idleUntil { adyen.uiState.value.onBoardingUrl != null }
        main.navController!!.navigate(R.id.action_PageHome_to_AdyenFragment)
        idleUntil { main.navController!!.currentDestination?.id == R.id.adyenOnBoardingFragment }
        composeRule.onNodeWithText(app.getString(R.string.close)).performClick()
        // Closing the onboarding screen is expected to open the URL with an ACTION_VIEW intent.
        val tab = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertTrue(tab.dataString!!.contains("/onboarding/"))
    }

    @Test
    fun homeSheetShowsTheTripsOfTheLastWeekAndTheHistoryTotalInTheTenantsCurrency() {
        val zone = TenantConfig2.getZoneId()
        // Each booking starts at noon the given number of days ago in the tenant's time zone and
        // lasts 30 minutes.
        fun ride(status: String, amount: Int, daysAgo: Long) = LocalDate.now(zone).minusDays(daysAgo).atTime(12, 0)
            .atZone(zone).toOffsetDateTime().let { rule.backend.addBooking(102, status, amount, "CASH", it, it.plusMinutes(30)) }
        // The three completed bookings sum to 1200 + 1900 + 1000 = 4100, shown as €41.00; the
        // cancelled 800 is left out, and the two completed within the last week give the trip
        // count of 2.
        ride("COMPLETED", 1200, 1); ride("COMPLETED", 1900, 3); ride("CANCELLED", 800, 2); ride("COMPLETED", 1000, 20)
        grantHomePermissions()
        driverHome()
        idleUntil { composeRule.onAllNodesWithText("€41.00").fetchSemanticsNodes().isNotEmpty() }
        idleUntil { composeRule.onAllNodesWithText("2").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun homeRefreshAsksForTheTripsOfTheLastWeekAgain() {
        val yesterday = LocalDate.now(TenantConfig2.getZoneId()).minusDays(1).atTime(12, 0).atZone(TenantConfig2.getZoneId()).toOffsetDateTime()
        rule.backend.addBooking(102, "COMPLETED", 1200, "CASH", yesterday, yesterday.plusMinutes(30))
        grantHomePermissions()
        val main = driverHome()
        idleUntil { composeRule.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty() }
        // The second booking is added after the screen has loaded, so only a refresh can raise the
        // count from 1 to 2.
        rule.backend.addBooking(102, "COMPLETED", 1900, "CASH", yesterday, yesterday.plusMinutes(30))
        main.findViewById<View>(R.id.btnRefresh).performClick()
        idleUntil { composeRule.onAllNodesWithText("2").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun homeOpensBalancesFromItsEarningsBlockAndStatisticsFromTheBottomNavigation() {
        grantHomePermissions()
        val main = driverHome()
        val noon = java.time.LocalDate.now(TenantConfig2.getZoneId()).atTime(12, 0).atZone(TenantConfig2.getZoneId()).toOffsetDateTime()
        // The booking is added after home opens, so the balances screen has to fetch it when
        // opened.
        rule.backend.addBooking(102, "COMPLETED", 2000, "CARD", noon, noon.plusMinutes(45))
        composeRule.onNodeWithText(app.getString(R.string.home_fragment_today_earnings_details)).performClick()
        idleUntil { main.navController!!.currentDestination?.id == R.id.balancesFragment }
        // This week's figures: paid in the app less the stand-in's 15% commission.
        idleUntil { main.findViewById<android.widget.TextView>(R.id.balanceValue)?.text == CurrencyFormatter.format(1700) }
        // Popping returns to home so that the bottom navigation can be used again.
        main.navController!!.popBackStack()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        nav.selectedItemId = R.id.statisticsFragment
        idleUntil { main.navController!!.currentDestination?.id == R.id.statisticsFragment }
        // The statistics screen (2131296977 in MainActivity) has neither bottom navigation nor map.
        assertEquals(View.GONE, nav.visibility)
    }
}
