package com.evnevik.driver

import android.Manifest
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

    /** Hosts a home-screen fragment with the app's view model factory, as MainActivity does. */
    class Host : FragmentActivity() {
        override val defaultViewModelProviderFactory: ViewModelProvider.Factory
            get() = ViewModelFactory(this)
    }

    /** Shows [fragment], taps the button labelled [button] and returns the permissions then requested. */
    private fun requestedAfterTap(fragment: Fragment, button: Int): List<String> {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "permission").commitNow()
        composeRule.onNodeWithText(activity.getString(button)).performClick()
        composeRule.waitForIdle()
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
        assertNotNull(LottieCompositionFactory.fromRawResSync(activity, 2131886085).value)
    }
}
