/*
 * Robolectric tests for the settings screen. Each test logs partner1 in against the backend from
 * BackendRule, hosts SettingsFragment in a bare FragmentActivity, and taps Compose nodes by their
 * visible text. It then checks what was stored in shared preferences or the data store, which
 * intent was started, or which toast was shown. openSettings pauses the Compose clock, so click
 * and waitForText step time by hand. The settings field keeps the activity controller for the
 * @After teardown.
 */
package com.evnevik.driver

import android.content.Intent
import com.evnevik.driver.app.ui.splash.SplashActivity
import com.evnevik.driver.feature.login.LoginActivity
import config.AppEnvironment
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowToast
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.evnevik.driver.feature.settings.ui.SettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Order 0 makes BackendRule the outer rule, so it is set up before the compose rule and torn
     * down after it.
     */
    @get:Rule(order = 0)
    val rule = BackendRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * These are getters, not stored values, so each access reads the application and preferences
     * of the current test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()
    private val prefs get() = app.getSharedPreferences("evnevik_prefs", Context.MODE_PRIVATE)

    /** Logs partner1 in, then opens the settings tab as its own host. */
    private fun openSettings(): FragmentActivity {
        // The tenant and remote config are prepared first. Login then calls LoginViewModel
        // directly, and the non-blank access token in prefs is the sign that login finished.
        runBlocking(Dispatchers.IO) { app.tenantRepository.loadTenant() }
        app.initRemoteConfig {}
        di.ViewModelFactory(app).create(com.evnevik.driver.feature.login.LoginViewModel::class.java).login("partner1", "5678")
        idleUntil { prefs.getString("pref_access_token", "")!!.isNotBlank() }
        settings = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = settings!!.get()
        // commitNow attaches the fragment at once, so its UI exists before the clock is paused and
        // stepped.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingsFragment()).commitNow()
        // Frames are stepped by hand: the pull-to-refresh spinner and switches would keep an auto-advancing clock busy.
        compose.mainClock.autoAdvance = false
        compose.mainClock.advanceTimeBy(1000)
        return activity
    }

    /**
     * Stays null if a test never calls openSettings, and then the ?. chain skips the teardown.
     */
    private var settings: ActivityController<FragmentActivity>? = null

    @After
    fun closeSettings() {
        settings?.pause()?.stop()?.destroy()
    }

    private fun click(text: String) {
        // Invokes the node's click action through semantics, then advances the paused clock one
        // second so the result is drawn.
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
        compose.mainClock.advanceTimeBy(1000)
    }

    private fun waitForText(text: String) =
        compose.waitUntil(15000) {
            compose.mainClock.advanceTimeBy(100)
            compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        }

    /** Runs the main looper too (a paused Compose clock does not), so network replies reach the screen. */
    private fun nextStarted(): Intent {
        var next: Intent? = null
        // The intent is captured inside the predicate because Robolectric's nextStartedActivity
        // removes it from the queue, so a second call would not return it again.
        idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun profileShowsTheStandInsDriverAndPersonalDetails() {
        openSettings()
        waitForText("Joseph Camilleri")
        click("Personal details")
        waitForText("+35679000102")
        compose.onNodeWithText("joseph.camilleri@driver.example").assertExists()
    }

    @Test
    fun driverPortalCarriesTheTokenAndProfileAsOneEncodedValue() {
        openSettings()
        waitForText("Joseph Camilleri")
        click("Driver portal")
        // The portal URI carries one JSON object in its data query parameter, holding both the
        // access token and the driver profile.
        val data = com.google.gson.JsonParser.parseString(nextStarted().data!!.getQueryParameter("data")).asJsonObject
        assertEquals(prefs.getString("pref_access_token", ""), data["access_token"].asString)
        assertEquals("+35679000102", data["driver"].asJsonObject["mobile_number"].asString)
    }

    @Test
    fun navigationTogglesAndDefaultAppAreStored() {
        openSettings()
        click("Navigation")
        click("Auto-switch to navigation")
        click("Real-time traffic")
        // Each default is the opposite of the expected value, so a missing key fails the assertion
        // instead of passing by chance.
        assertFalse(prefs.getBoolean("pref_auto_navigation_enabled", true))
        assertTrue(prefs.getBoolean("pref_real_time_traffic_enabled", false))
        click("Default navigation app")
        click("Waze")
        assertEquals("waze_navigation", prefs.getString("default_navigation", ""))
    }

    @Test
    fun appSettingsTogglesAreStored() {
        openSettings()
        click("App settings")
        click("Auto accept")
        assertTrue(prefs.getBoolean("pref_auto_accept_enabled", false))
        click("Quick access and widget")
        click("Floating quick access button")
        // Turning off the floating button clears both prefs, and enabling the widget below sets
        // both again, so the two settings move together.
        assertFalse(prefs.getBoolean("pref_quick_access_enabled", true))
        assertFalse(prefs.getBoolean("pref_widget_enabled", true))
        click("Show ongoing ride progress widget")
        assertTrue(prefs.getBoolean("pref_widget_enabled", false))
        assertTrue(prefs.getBoolean("pref_quick_access_enabled", false))
    }

    @Test
    fun themeChoiceIsStored() {
        openSettings()
        click("App settings")
        click("Appearance")
        click("Dark")
        // The theme lives in the data store, not in prefs, so the check reads it there while
        // stepping the clock between checks.
        idleUntil { compose.mainClock.advanceTimeBy(100); app.dataStoreManager.getThemeNameBlocking() == "theme_dark" }
    }

    @Test
    fun logOutClearsTheDataAndOpensLogin() {
        openSettings()
        waitForText("Joseph Camilleri")
        click("Log out")
        click("Confirm")
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("", prefs.getString("pref_access_token", ""))
        // After logout the tenant repository reports no tenant.
        assertNull(runBlocking(Dispatchers.IO) { app.tenantRepository.observeTenants() })
        // The login screen fetches the deleted tenant again and stays on login.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idleUntil { runBlocking(Dispatchers.IO) { app.tenantRepository.observeTenants() } != null }
        // The login screen is expected to stay on loginFragment rather than move on to a later
        // destination.
        val nav = (login.supportFragmentManager.findFragmentById(R.id.loginNavHost) as androidx.navigation.fragment.NavHostFragment).navController
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
    }

    @Test
    fun logOutDuringAShiftShowsTheErrorAndStays() {
        // With a shift already running, the logout request fails. The test expects the generic
        // support error toast and a token that is still stored.
        rule.backend.startShift("partner1")
        openSettings()
        click("Log out")
        click("Confirm")
        idleUntil { compose.mainClock.advanceTimeBy(100); ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.error_generic_please_call_support), ShadowToast.getTextOfLatestToast())
        assertTrue(prefs.getString("pref_access_token", "")!!.isNotEmpty())
    }

    @Test
    fun environmentSwitchIsStoredAndRestartsTheApp() {
        // The environment is set in both the data store and the environment manager before the
        // screen opens, so its label reads Connected to QA.
        runBlocking { app.dataStoreManager.setEnvironment("qa") }
        app.environmentManager.environment = AppEnvironment.QA
        openSettings()
        click("Connected to QA")
        click("Staging")
        click("OK")
        // Confirming the switch restarts at SplashActivity, and the new choice is stored as
        // staging.
        val restart = nextStarted()
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertEquals("staging", app.dataStoreManager.getEnvironmentBlocking())
    }
}
