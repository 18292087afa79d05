/*
 * Tests the location and notification permission screens in two ways. Standalone, each fragment is
 * hosted in a bare Host activity, its Compose button is tapped, and the permissions it requested
 * are read from the shadow activity. On the full driver screen, one permission is granted up front
 * so navigation lands on the other prompt. answer then returns a built result to the activity, as
 * the system dialog would. The compose rule is the empty kind because the Compose content comes
 * from the activities the tests launch themselves.
 */
package com.evnevik.driver

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.evnevik.driver.feature.login.LoginViewModel
import com.evnevik.driver.feature.main.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.evnevik.driver.feature.main.ui.fragment.home.LocationPermissionFragment
import com.evnevik.driver.feature.main.ui.fragment.home.NotificationsPermissionFragment
import di.ViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import com.airbnb.lottie.LottieCompositionFactory
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    @get:Rule
    val rule = BackendRule()

    @get:Rule
    val composeRule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()

    /** driver1 at the driver screen on a started shift, location on, overlays allowed, [granted] given. */
    private fun driverScreenWith(granted: String): ActivityController<MainActivity> {
        runBlocking(Dispatchers.IO) { app.tenantRepository.loadTenant() }
        ViewModelFactory(app).create(LoginViewModel::class.java).login("driver1", "1234")
        idleUntil { app.getSharedPreferences("evnevik_prefs", Context.MODE_PRIVATE).getString("pref_access_token", "")!!.isNotBlank() }
        // Only the one permission is granted, so the screen routes to the prompt for the other.
        shadowOf(app).grantPermissions(granted)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        ShadowSettings.setCanDrawOverlays(true)
        return onShiftAtTheDriverScreen(app).second
    }

    /** Answers the system permission dialog the activity opened last with [result]. */
    private fun answer(main: MainActivity, result: Int) {
        // The sequence drains the started-activity queue until it returns null, and last takes the
        // most recent permission request; it throws if no request was made.
        val dialog = generateSequence { shadowOf(main).nextStartedActivity }.last { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
        // The result lists the names that were last requested, with one result code, so it only
        // fits a request for a single permission.
        shadowOf(main).receiveResult(dialog, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadowOf(main).lastRequestedPermission.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result)))
    }

    /** Hosts a home-screen fragment with the app's view model factory, as MainActivity does. */
    class Host : FragmentActivity() {
        /**
         * The fragments' view models come from ViewModelFactory, not the default factory.
         */
        override val defaultViewModelProviderFactory: ViewModelProvider.Factory
            get() = ViewModelFactory(this)
    }

    /** Shows [fragment], taps the button labelled [button] and returns the permissions then requested. */
    private fun requestedAfterTap(fragment: Fragment, button: Int): List<String> {
        // setup runs the activity through create, start and resume, so the fragment is added to a
        // live activity.
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its Compose button exists before the
        // finder looks for it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "permission").commitNow()
        // The button is found by its visible label, taken from the string resource.
        composeRule.onNodeWithText(activity.getString(button)).performClick()
        composeRule.waitForIdle()
        // Only the most recent request is read, so this returns what the tap asked for.
        return shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
    }

    @Test
    fun locationScreenAsksForFineLocation() {
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION),
            requestedAfterTap(LocationPermissionFragment(), R.string.enable_error_message))
    }

    @Test
    fun notificationsScreenAsksToPostNotifications() {
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            requestedAfterTap(NotificationsPermissionFragment(), R.string.turn_on_notifications))
    }

    @Test
    fun locationScreenAnimationLoads() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        // A non-null value shows the raw animation resource parsed into a composition.
        assertNotNull(LottieCompositionFactory.fromRawResSync(activity, 2131886085).value)
    }

    @Test
    fun grantingLocationReturnsToTheOneHomeWithItsMapAndBottomBar() {
        // Notifications are granted and location is not, so the screen opens on the location
        // prompt.
        val screen = driverScreenWith(Manifest.permission.POST_NOTIFICATIONS)
        val main = screen.get()
        idleUntil { main.navController!!.currentDestination?.id == R.id.locationPermissionFragment }
        composeRule.onNodeWithText(app.getString(R.string.enable_error_message)).performClick()
        // The grant comes before the result, so the app's own check after the result also finds
        // the permission held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        answer(main, PackageManager.PERMISSION_GRANTED)
        idleUntil { main.navController!!.currentDestination?.id == R.id.pageHomeFragment }
        // No previous back-stack entry means home replaced the prompt instead of stacking above
        // it.
        assertNull(main.navController!!.previousBackStackEntry)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.customGMap).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bottomNavigation).visibility)
        screen.pause().stop().destroy()
    }

    @Test
    fun notificationsPromptIsOneCopyAfterTheAppSettingsAndClosesOnGrant() {
        val screen = driverScreenWith(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = screen.get()
        val host = main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        // Counts the prompt fragments the nav host currently holds, to catch a duplicate.
        fun prompts() = host.childFragmentManager.fragments.filterIsInstance<NotificationsPermissionFragment>().size
        idleUntil { main.navController!!.currentDestination?.id == R.id.notificationsPermissionFragment }
        composeRule.onNodeWithText(app.getString(R.string.turn_on_notifications)).performClick()
        // A denial leaves the prompt in place.
        answer(main, PackageManager.PERMISSION_DENIED)
        // Back from the app's settings.
        screen.pause().stop().restart().resume()
        idleUntil { prompts() >= 1 }
        // The return must not add a second copy of the prompt.
        assertEquals(1, prompts())
        composeRule.onNodeWithText(app.getString(R.string.turn_on_notifications)).performClick()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        answer(main, PackageManager.PERMISSION_GRANTED)
        // Waits until home is shown and no prompt fragment is left in the host.
        idleUntil { main.navController!!.currentDestination?.id == R.id.pageHomeFragment && prompts() == 0 }
        screen.pause().stop().destroy()
    }
}
