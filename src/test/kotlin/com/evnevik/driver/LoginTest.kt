/*
 * Tests the login flow under Robolectric against the backend that BackendRule serves, checking
 * both where the app navigates and what it writes to the "evnevik_prefs" shared preferences. Most
 * tests build the screen with loginScreen, which loads the tenant before LoginActivity is created,
 * and submit the form with logIn. Asynchronous results such as navigation, toasts and started
 * intents are awaited with idleUntil before any assertion. Tests that change process-wide state,
 * namely the stored environment and the tenant region, put it back in a finally block so that
 * later tests start from the defaults.
 */
package com.evnevik.driver

import android.content.Context
import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.test.core.app.ApplicationProvider
import app.tenant.TenantConfig2
import com.evnevik.driver.app.ui.splash.SplashActivity
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.feature.login.LoginActivity
import com.evnevik.driver.feature.login.LoginFragment
import config.AppEnvironment
import database.AppDatabase
import di.AppComponent
import di.FeatureModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import result.Success

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Public getter-annotated field so JUnit can apply the rule; tests reach the backend through
     * rule.backend to change or inspect its state.
     */
    @get:Rule
    val rule = BackendRule()

    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()
    /**
     * Read through a getter on every use, so each test sees the current application's preferences
     * rather than an instance captured earlier.
     */
    private val prefs get() = app.getSharedPreferences("evnevik_prefs", Context.MODE_PRIVATE)

    /**
     * The tenant must be loaded before the activity is built; otherwise LoginActivity goes to the
     * something-wrong screen, as missingTenantShowsSomethingWrongAndRetryRecovers shows.
     */
    private fun loginScreen(): Pair<LoginActivity, LoginFragment> {
        runBlocking(Dispatchers.IO) { app.tenantRepository.loadTenant() }
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.loginNavHost) as NavHostFragment
        // The login fragment is the nav host's primary navigation fragment, since it is the host's
        // start destination.
        return activity to host.childFragmentManager.primaryNavigationFragment as LoginFragment
    }

    /**
     * Sets the field texts before clicking, so validation and the request see exactly these
     * values; empty strings exercise the field errors.
     */
    private fun logIn(fragment: LoginFragment, username: String, password: String) {
        fragment.binding.username.setText(username)
        fragment.binding.password.setText(password)
        fragment.binding.btnLogin.performClick()
    }

    @Test
    fun withoutTokenSplashOpensLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so the also block keeps
        // it for the assertion below instead of losing it on the polling call.
        idleUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun goodCredentialsStoreTokensAndLeaveLogin() {
        val (activity, fragment) = loginScreen()
        logIn(fragment, "partner1", "5678")
        // A partner without a started shift goes on to pick a vehicle.
        idleUntil { fragment.findNavController().currentDestination?.id == R.id.selectVehicleFragment }
        // An empty default makes a missing token fail isNotBlank, so both tokens must have been
        // written by the login.
        assertTrue(prefs.getString("pref_access_token", "")!!.isNotBlank())
        assertTrue(prefs.getString("pref_refresh_token", "")!!.isNotBlank())
        assertEquals("PARTNER", prefs.getString("driver_role", ""))
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val (_, fragment) = loginScreen()
        logIn(fragment, "driver1", "wrong")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast())
        // The access token keeps its empty default, showing that a failed login stores nothing.
        assertEquals("", prefs.getString("pref_access_token", ""))
    }

    @Test
    fun emptyFieldsShowTheirErrors() {
        val (_, fragment) = loginScreen()
        // Each call replaces both field texts, so every step below checks that errors are cleared
        // as well as set.
        logIn(fragment, "", "")
        assertNotNull(fragment.binding.username.error)
        assertNotNull(fragment.binding.password.error)
        logIn(fragment, "driver1", "")
        assertNull(fragment.binding.username.error)
        // With only the password empty, the username error is cleared and the password shows the
        // specific empty-password string.
        assertEquals(app.getString(R.string.error_empty_password), fragment.binding.password.error)
        logIn(fragment, "", "1234")
        assertEquals(app.getString(R.string.error_empty_username), fragment.binding.username.error)
        assertNull(fragment.binding.password.error)
    }

    @Test
    fun expiredTokenIsRefreshedOnceAndTheCallRetried() {
        val (activity, fragment) = loginScreen()
        logIn(fragment, "partner1", "5678")
        idleUntil { fragment.findNavController().currentDestination?.id == R.id.selectVehicleFragment }
        val oldToken = prefs.getString("pref_access_token", "")
        // The access token is made stale on both sides: the backend rejects it and the stored
        // expiry lies in the past.
        rule.backend.expireAccessTokens()
        prefs.edit().putString("pref_expires_on", "2020-01-01T00:00:00Z").commit()

        // The repository is built from the running app's component, so it shares the same
        // preferences and network setup as the screens.
        val drivers: DriverRepository = FeatureModule.provideDriverRepository(FeatureModule(app.getComponent() as AppComponent))
        val profile = runBlocking(Dispatchers.IO) { drivers.getDriverProfile() }

        assertTrue(profile is Success)
        // Exactly one call to the refresh endpoint: the request is retried after a single refresh
        // rather than refreshing again or failing.
        assertEquals(1, rule.backend.requests().count { it.endsWith("/refresh-token") })
        // A changed stored token proves the refreshed token was saved.
        assertTrue(prefs.getString("pref_access_token", "") != oldToken)
    }

    @Test
    fun environmentChangeIsStoredAndRestartsTheApp() {
        val (activity, fragment) = loginScreen()
        try {
            // Changing the environment is expected to persist the choice and relaunch the app from
            // the splash screen.
            fragment.viewModel.changeEnvironment(AppEnvironment.QA)
            var restart: Intent? = null
            idleUntil { shadowOf(app).nextStartedActivity?.also { restart = it } != null }
            assertEquals(SplashActivity::class.java.name, restart!!.component!!.className)
            // FLAG_ACTIVITY_CLEAR_TASK must be set so the relaunch drops the current task's
            // activities.
            assertTrue(restart!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
            assertEquals("qa", app.dataStoreManager.getEnvironmentBlocking())
        } finally {
            // Resets the environment so the stored "qa" value does not leak into later tests.
            runBlocking { app.dataStoreManager.setEnvironment("prod") }
        }
    }

    @Test
    fun missingTenantShowsSomethingWrongAndRetryRecovers() {
        // Clearing every table removes any tenant saved by earlier loads, so the lookup below has
        // to use the region code.
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance(app).clearAllTables() }
        val region = TenantConfig2.regionCode
        // A region code with no matching tenant makes the tenant load fail and sends the login
        // host to the something-wrong screen.
        TenantConfig2.regionCode = "nowhere"
        try {
            val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            val nav = (activity.supportFragmentManager.findFragmentById(R.id.loginNavHost) as NavHostFragment).navController
            idleUntil { nav.currentDestination?.id == R.id.somethingWrongFragment }
            // The real region is restored before the retry so that the second load can succeed.
            TenantConfig2.regionCode = region
            activity.findViewById<android.view.View>(R.id.button).performClick()
            idleUntil { nav.currentDestination?.id == R.id.loginFragment }
        } finally {
            // Restored again in case an assertion above failed before the first restore.
            TenantConfig2.regionCode = region
        }
    }

    @Test
    fun forgotPasswordOpensTheTenantsResetPageInTheBrowser() {
        val (activity, fragment) = loginScreen()
        // The click is expected to open the tenant's password-reset page with an ACTION_VIEW
        // intent.
        fragment.binding.txtForgotPassword.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://partners.operator-mt.example/password/reset", intent.data.toString())
        // Finishes the activity that this test built.
        activity.finish()
    }
}
