/*
 * Tests push handling and the services around it. push builds DriverMessagingService and hands it
 * a RemoteMessage; the tests then check stored preferences, posted notifications and the local
 * broadcasts that listen caught. The shift tests log in and start a shift on the backend through
 * the shift repository, then expect a SHIFT_ENDED push to end it in the app and stop
 * DriverOnlineService without a restart broadcast. The update tests replace the static
 * UpdateButtonListener.createManager with a FakeAppUpdateManager, and tearDown restores the Play
 * factory so later tests get the real one. The remote config tests point
 * FirebaseRemoteConfig.SOURCE_PROPERTY at a temporary properties file and always clear it
 * afterwards.
 */
package com.evnevik.driver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import app.receiver.AppBroadcastReceiver
import base.BaseLocaleActivity
import com.evnevik.driver.feature.booking.receiver.RestartReceiver
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import com.evnevik.driver.feature.login.LoginViewModel
import com.evnevik.driver.feature.main.ui.MainViewModel
import com.evnevik.driver.feature.services.DriverMessagingService
import com.evnevik.driver.feature.update.ui.UpdateActivity
import com.evnevik.driver.feature.update.ui.UpdateButtonListener
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.moengage.firebase.MoEFireBaseHelper
import di.AppComponent
import di.ViewModelFactory
import java.io.File
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mainui.MainUiEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import result.DriverFailure
import result.Success

/** Hosts the in-app push receiver as the main activity does (LocalBroadcastManager, kind 1). */
class PushHostActivity : BaseLocaleActivity()

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val rule = BackendRule()

    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()
    private val prefs get() = app.getSharedPreferences("evnevik_prefs", Context.MODE_PRIVATE)
    /**
     * A shadow of the system notification manager, used to read every notification the app posted.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Filled by listen's receiver; a fresh list for each test, since JUnit builds a new instance
     * per test.
     */
    private val broadcasts = mutableListOf<Intent>()

    @After
    fun tearDown() {
        // Runs after every test, so a fake manager set by one test never reaches the next.
        UpdateButtonListener.createManager = { com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(it) }
    }

    private fun listen() {
        // One receiver serves both actions, so broadcasts keeps their relative order.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts += intent
            }
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("action_new_notification"))
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("action_driver_service"))
    }

    /** Delivers a data message to the service the way Firebase does. */
    private fun push(vararg data: Pair<String, String>) {
        // create() runs the service's onCreate before the message is delivered directly, with no
        // Firebase involved.
        val service = Robolectric.buildService(DriverMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("driver@fcm").setData(mapOf(*data)).build())
        // LocalBroadcastManager delivers on the main looper, so idling it makes the broadcasts
        // land before any assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Throws if no new-notification broadcast arrived.
     */
    private fun newNotification() = broadcasts.last { it.action == "action_new_notification" }

    private fun logIn() {
        runBlocking(Dispatchers.IO) { app.tenantRepository.loadTenant() }
        ViewModelFactory(app).create(LoginViewModel::class.java).login("driver1", "1234")
        // The ongoing-shift request marks the point this test waits for after login.
        idleUntil { rule.backend.requests().any { it.endsWith("/shifts/ongoing") } }
    }

    private fun startShiftOnBackend(): Int = runBlocking(Dispatchers.IO) {
        val shifts = AppComponent.shiftRepository(app.getComponent() as AppComponent)
        // The cast fails the test at once if the repository returned anything but Success; the
        // first vehicle is used.
        val vehicle = (shifts.getAvailableVehicles() as Success).data.first()
        // The shift window runs for one hour starting now, and its id is what the function
        // returns.
        val id = (shifts.createShift(Instant.now().toString(), Instant.now().plusSeconds(3600).toString(), vehicle.id.toString()) as Success).data
        // The shift created above is moved to STARTED.
        shifts.updateShiftStatus("STARTED")
        id
    }

    @Test
    fun dispatchStoresTheBookingPostsOnTheDispatchChannelAndBroadcasts() {
        listen()
        push("type" to "DISPATCH", "bookingId" to "B-17", "title" to "New booking", "message" to "Pickup in 3 min")

        // The booking id is stored under two keys, the most recent booking and the accept timer.
        assertEquals("B-17", prefs.getString("pref_most_recent_booking_id", ""))
        assertEquals("B-17", prefs.getString("pref_accept_timer_booking_id", ""))
        val notification = notifications.allNotifications.single()
        assertEquals("evnevik_channel_dispatch6", notification.channelId)
        assertEquals("com.evnevik.driver.feature.main.ui.MainActivity",
            shadowOf(notification.contentIntent).savedIntent.component!!.className)
        assertTrue(newNotification().getBooleanExtra("extra_is_dispatch", false))
        assertEquals("Pickup in 3 min", newNotification().getStringExtra("extra_notification_message"))
        // The first driver-service broadcast asks for the dispatch ring.
        assertTrue(broadcasts.first { it.action == "action_driver_service" }.getBooleanExtra("extra_ring_dispatch", false))
    }

    @Test
    fun shiftEndedPushEndsTheShiftInTheApp() {
        logIn()
        startShiftOnBackend()
        val host = Robolectric.buildActivity(PushHostActivity::class.java).setup().get()
        // Registered on the host so the shift-ended notification reaches this receiver.
        LocalBroadcastManager.getInstance(host).registerReceiver(AppBroadcastReceiver(1, host, false), IntentFilter("action_new_notification"))
        val mainViewModel = ViewModelProvider(host)[MainViewModel::class.java]
        val events = mutableListOf<Any>()
        // Collects the view model's events on the main dispatcher; the idle below lets the
        // collector start before the push.
        CoroutineScope(Dispatchers.Main).launch { mainViewModel.events.collect { events += it } }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        app.initRemoteConfig {} // the online service polls every time_to_poll_bookings
        // Created but not started, so the test can destroy it later.
        val service = Robolectric.buildService(DriverOnlineService::class.java).create()

        push("type" to "SHIFT_ENDED")

        idleUntil { MainUiEvent.ShiftEnded in events }
        val ongoing = runBlocking(Dispatchers.IO) { AppComponent.shiftRepository(app.getComponent() as AppComponent).getOngoingShift() }
        // The backend no longer reports an ongoing shift.
        assertTrue(ongoing is DriverFailure)
        assertEquals("com.evnevik.driver.feature.booking.service.DriverOnlineService",
            shadowOf(host).nextStoppedService.component!!.className)
        service.destroy() // the stop asked for: no restart
        // No broadcast went to RestartReceiver, so the stop does not bring the service back.
        assertTrue(shadowOf(app).broadcastIntents.none { it.component?.className == RestartReceiver::class.java.name })
    }

    @Test
    fun shiftEndedPushAtTheDriverScreenKeepsTheDriverOfflineOnTheRatings() {
        logIn()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val controller = onShiftAtTheDriverScreen(app).second
        val main = controller.get()
        val service = Robolectric.buildService(DriverOnlineService::class.java).create() // started on going online
        // Each call drains the started-service queue, so a later call counts only services started
        // after the previous one.
        fun started() = generateSequence { shadowOf(app).nextStartedService }.count { it.component?.className == DriverOnlineService::class.java.name }
        idleUntil { started() > 0 }
        rule.backend.setShiftStatus("driver1", "ENDED") // by the dispatcher

        push("type" to "SHIFT_ENDED")
        service.destroy()
        idleUntil { main.mainViewModel.uiState.value.shiftInfo == null }

        // No online service was started again after the push.
        assertEquals(0, started())
        assertEquals(false, main.mainViewModel.uiState.value.isOnline)
        assertEquals(R.id.ratingsFragment, main.navController!!.currentDestination!!.id)
        // The shift ended but the driver is still logged in.
        assertFalse(main.mainViewModel.isLoggedOut())
        controller.pause().stop().destroy()
    }

    @Test
    fun newTokenIsStoredAndSentOnceAPlateIsStored() {
        logIn()
        val service = Robolectric.buildService(DriverMessagingService::class.java).create().get()
        fun tokenCalls() = rule.backend.requests().count { it.endsWith("/driver/device-token") }
        // The pause lets any token request from login finish before the baseline count is taken.
        Thread.sleep(300)
        val before = tokenCalls()

        prefs.edit().remove("pref_number_plate").commit()
        // With no plate stored, the token is saved locally and no request is sent.
        service.onNewToken("token-without-plate")
        Thread.sleep(300)
        assertEquals("token-without-plate", prefs.getString("pref_firebase_token", ""))
        assertEquals(before, tokenCalls())

        prefs.edit().putString("pref_number_plate", "EVN 101").commit()
        service.onNewToken("token-with-plate")
        // Once a plate is stored, the token reaches the backend.
        idleUntil { rule.backend.deviceToken("driver1") == "token-with-plate" }
        // The same token is handed to MoEngage as its push token.
        assertEquals("token-with-plate", MoEFireBaseHelper.getInstance().pushToken)
    }

    @Test
    fun remoteConfigLoadsDefaultsAndFetchesTheMinimumVersion() {
        val values = File.createTempFile("remote", ".properties").apply { writeText("minimum_version_android=224\n") }
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, values.path)
        try {
            var minimum = -1L
            // The callback runs once the config is ready, and is then read for the fetched value.
            app.initRemoteConfig { minimum = FirebaseRemoteConfig.getInstance().getLong("minimum_version_android") }
            idleUntil { minimum != -1L }
            assertEquals(224L, minimum)
            // 10 is the default for the poll interval, since the file does not set it.
            assertEquals(10L, FirebaseRemoteConfig.getInstance().getLong("time_to_poll_bookings"))
        } finally {
            System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
        }
    }

    @Test
    fun aMinimumVersionAboveTheAppsMakesTheDriverScreenOpenTheUpdateScreen() {
        logIn()
        val values = File.createTempFile("remote", ".properties").apply { writeText("minimum_version_android=224\n") }
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, values.path)
        val main = onShiftAtTheDriverScreen(app).second
        try {
            // The driver screen is expected to open UpdateActivity; the sequence scans every
            // activity started so far.
            idleUntil { generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == UpdateActivity::class.java.name } }
        } finally {
            main.pause().stop().destroy()
            // Cleared in the finally block so a failure cannot leave the source set for other
            // tests.
            System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
        }
    }

    @Test
    fun updateButtonStartsTheImmediateUpdateFlow() {
        // The fake reports an immediate update as available.
        val manager = FakeAppUpdateManager(app).apply { setUpdateAvailable(300, AppUpdateType.IMMEDIATE) }
        UpdateButtonListener.createManager = { manager }
        val activity = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()

        activity.findViewById<MaterialButton>(R.id.updateButton).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertTrue(manager.isImmediateFlowVisible)
        // The immediate flow is shown through the manager, so no activity is started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun withoutAnUpdateTheButtonOpensTheStorePage() {
        // The factory receives the context; this fake reports no update.
        UpdateButtonListener.createManager = { FakeAppUpdateManager(it).apply { setUpdateNotAvailable() } }
        val activity = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()

        activity.findViewById<MaterialButton>(R.id.updateButton).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // With no update available, the button opens the app's store listing.
        assertEquals("market://details?id=com.evnevik.driver", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun restartReceiverRestartsTheOnlineServiceOnlyWithItsExtra() {
        // Without the extra nothing is started.
        RestartReceiver().onReceive(app, Intent())
        assertNull(shadowOf(app).nextStartedService)

        RestartReceiver().onReceive(app, Intent().putExtra("extra_restart_service", true))
        assertEquals("com.evnevik.driver.feature.booking.service.DriverOnlineService",
            shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun messagesAreClassifiedByTheirValues() {
        listen()
        push("type" to "SCATTER")
        // A scatter push is posted on the scattering channel and flagged in the broadcast.
        assertEquals("evnevik_channel_scattering1", notifications.allNotifications.last().channelId)
        assertTrue(newNotification().getBooleanExtra("extra_scattering", false))

        push("type" to "UPDATE")
        assertEquals("evnevik_channel_payment", notifications.allNotifications.last().channelId)
        assertTrue(newNotification().getBooleanExtra("extra_payment_success", false))

        push("type" to "FAILUREPAYMENT")
        // A failed payment sets only the failure flag, never the success one.
        assertTrue(newNotification().getBooleanExtra("extra_payment_failure", false))
        assertFalse(newNotification().hasExtra("extra_payment_success"))

        push("type" to "CANCEL")
        assertEquals("evnevik_channel_changes", notifications.allNotifications.last().channelId)
        assertTrue(newNotification().getBooleanExtra("extra_is_cancel", false))
        // The default of true means the assertion passes only if a cancel explicitly turns the
        // ring off.
        assertFalse(broadcasts.last { it.action == "action_driver_service" }.getBooleanExtra("extra_ring_dispatch", true))

        push("type" to "MAX_DRIVER_RADIUS_CHANGE")
        assertTrue(newNotification().getBooleanExtra("extra_max_radius_update", false))

        val count = broadcasts.size
        // A MoEngage push is handed to MoEngage, and the app sends no broadcast for it.
        push("push_from" to "moengage", "gcm_alert" to "Offer")
        assertEquals(count, broadcasts.size)
        assertEquals("Offer", MoEFireBaseHelper.getInstance().lastPushPayload!!["gcm_alert"])
    }
}
