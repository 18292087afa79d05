/*
 * Robolectric tests of booking offers against the local backend, from poll to screen to server.
 * They cover accept, reject with or without reasons, running out, auto-accept, scatter
 * allocations, pushes, the online service with its overlay widget, and location uploads.
 * BookingHostActivity hosts the offer screens alone in a hand-built graph; other tests open
 * MainActivity. Every test starts logged in as driver1, on shift on vehicle 1. Time moves only
 * through advance on the paused main looper's clock, and server effects are awaited with
 * idleUntil.
 */
package com.evnevik.driver

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.LocationResult
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowSettings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.dialog
import androidx.navigation.fragment.fragment
import androidx.test.core.app.ApplicationProvider
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.feature.booking.BookingEvent
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.feature.booking.receiver.RestartReceiver
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import com.evnevik.driver.feature.booking.ui.accept.AcceptBookingFragment
import com.evnevik.driver.feature.booking.ui.accept.BookingNotAcceptedFragment
import com.evnevik.driver.feature.booking.ui.reject.RejectReasonsFragment
import com.evnevik.driver.feature.booking.ui.reject.RejectTripDialog
import com.evnevik.driver.feature.booking.ui.reject.RejectViewModel
import com.evnevik.driver.feature.login.LoginViewModel
import com.evnevik.driver.feature.main.ui.MainActivity
import com.evnevik.driver.feature.services.DriverMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.android.controller.ActivityController
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import database.AppDatabase
import di.AppComponent
import di.ViewModelFactory
import holder.ComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import services.OnlineServiceState
import java.time.Duration

/** Hosts the booking-offer screens the way MainActivity's graph does, for the tests of the screens themselves. */
class BookingHostActivity : AppCompatActivity() {
    /**
     * Set in onCreate; tests read it after setup(), and reading it earlier throws.
     */
    lateinit var navController: NavController

    /**
     * A new ViewModelFactory is made on each read, but ViewModelProvider keeps each view model in
     * the activity's store, so repeated bookingViewModel() calls return one instance.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactory(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate, so every view the fragments inflate uses it.
        setTheme(R.style.Theme_EvneVik)
        super.onCreate(savedInstanceState)
        val host = NavHostFragment()
        // commitNow attaches the host at once, so its navController can be read on the next line.
        // As the primary navigation fragment, it is where offerOnScreen and the dialog lookup
        // start.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        navController = host.navController
        // Destination and action ids come from R, so the screens' own navigate calls with those
        // ids resolve here; HOME is an empty fragment to return to.
        navController.graph = navController.createGraph(startDestination = HOME) {
            fragment<Fragment>(HOME)
            fragment<AcceptBookingFragment>(R.id.acceptBookingFragment) {
                action(R.id.action_accept_booking_to_reject_trip_dialog) { destinationId = R.id.rejectTripDialog }
                action(R.id.action_accept_booking_to_reject_reasons) { destinationId = R.id.bookingReasonBottomSheetDialogFragment }
                action(R.id.action_accept_booking_to_booking_not_accepted) { destinationId = R.id.bookingNotAcceptedFragment }
            }
            // The dialog gets the offer as a Booking parcelable argument named booking.
            dialog<RejectTripDialog>(R.id.rejectTripDialog) {
                argument("booking") { type = NavType.ParcelableType(Booking::class.java) }
            }
            dialog<RejectReasonsFragment>(R.id.bookingReasonBottomSheetDialogFragment) {
                // After a reject with a reason, the next-booking route ends on an empty
                // placeholder fragment.
                action(R.id.action_reject_to_next_booking) { destinationId = R.id.loading_fragment }
            }
            fragment<BookingNotAcceptedFragment>(R.id.bookingNotAcceptedFragment)
            fragment<Fragment>(R.id.loading_fragment)
            // A global action, so offerOnScreen can open the accept screen from any destination.
            action(R.id.action_global_to_accept_booking) { destinationId = R.id.acceptBookingFragment }
        }
    }

    companion object {
        /**
         * Tests compare currentDestination with this id to see that the flow returned home.
         */
        const val HOME = 1
    }
}

@RunWith(RobolectricTestRunner::class)
class BookingOfferTest {
    /**
     * Starts the backend before each test and points the app at it.
     */
    @get:Rule
    val rule = BackendRule()
    private val backend get() = rule.backend

    /**
     * Sets no content of its own; it finds Compose nodes in whichever activity is showing and
     * gives access to mainClock.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()
    /**
     * The preferences file the app reads: tests check the access token here and write the role,
     * auto-accept and timer keys.
     */
    private val prefs get() = app.getSharedPreferences("evnevik_prefs", Context.MODE_PRIVATE)
    /**
     * Cast through ComponentHolder to reach the repositories the app itself uses.
     */
    private val component get() = (app as ComponentHolder<*>).getComponent() as AppComponent
    private val remoteConfig get() = FirebaseRemoteConfig.getInstance()

    /** Logged in as driver1 with a started shift on vehicle 1. */
    @Before
    fun onShift() {
        app.initRemoteConfig {}
        runBlocking(Dispatchers.IO) {
            // Room's clearAllTables must run off the main thread, hence IO. Emptying the tables
            // drops bookings left by earlier tests, and the tenant is loaded before login.
            AppDatabase.getInstance(app).clearAllTables()
            app.tenantRepository.loadTenant()
        }
        // Logs in through LoginViewModel; the access token appearing in preferences marks the
        // login as done.
        ViewModelFactory(app).create(LoginViewModel::class.java).login("driver1", "1234")
        idleUntil { prefs.getString("pref_access_token", "")!!.isNotBlank() }
        // Starts a shift on vehicle 1 on the server and stores its id.
        startedShift(app, "1")
        // commit writes synchronously, so the plate is there before the test runs; the location
        // test looks up its upload by this plate.
        prefs.edit().putString("pref_number_plate", "EVN 101").commit()
    }

    @After
    fun resetConfig() {
        // Restores the keys that tests change, such as decline_ride_reasons_enabled set to false.
        // The other tests count on these values: a 30 s ASAP window and a 10 s auto-accept.
        remoteConfig.setDefaultsAsync(mapOf("decline_ride_reasons_enabled" to true, "time_to_undispatch_asap" to 30, "auto_accept_duration" to 10))
    }

    /**
     * setup() creates, starts and resumes the host, so its graph and navController are ready.
     */
    private fun host() = Robolectric.buildActivity(BookingHostActivity::class.java).setup().get()

    /**
     * The host's activity-scoped BookingViewModel, built by its ViewModelFactory.
     */
    private fun BookingHostActivity.bookingViewModel() = ViewModelProvider(this)[BookingViewModel::class.java]

    /** Polls like the online service does until the offer is in Room, then opens the accept screen as MainActivity.handleBooking does. */
    private fun offerOnScreen(activity: BookingHostActivity, bookingId: Int): AcceptBookingFragment {
        val viewModel = activity.bookingViewModel()
        // One poll, of the kind the online service makes; the offer appears in the UI state once
        // Room holds it.
        viewModel.getBookings()
        idleUntil { viewModel.bookingUiState.value.booking?.bookingId == bookingId.toString() }
        // A new offer must be in the dispatched state before the screen is opened.
        assertTrue(viewModel.bookingUiState.value.booking!!.isDispatched())
        activity.navController.navigate(R.id.action_global_to_accept_booking)
        // Runs the navigation's fragment transaction so the fragment exists.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails the test if the accept screen is missing or present twice.
        return activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<AcceptBookingFragment>().single()
    }

    /**
     * Robolectric moves its clock by the given seconds and runs every task that falls due, so
     * countdowns tick and delayed polls fire without real time passing.
     */
    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** An offer on the stand-in, polled by the driver screen (its shift on vehicle 1) and shown on its accept screen. */
    private fun offerAtTheDriverScreen(): Pair<Int, ActivityController<MainActivity>> {
        // Ends, on the server, the shift that onShift started, before a new one is started for the
        // driver screen.
        backend.setShiftStatus("driver1", "ENDED")
        val (_, screen) = onShiftAtTheDriverScreen(app, "1")
        // Created after the screen opens, so it can reach the screen only through the first poll.
        val id = backend.createBookingOffer("driver1")
        // MainActivity's first booking poll, after time_to_poll_bookings (10 s).
        advance(10)
        idleUntil { screen.get().navController?.currentDestination?.id == R.id.acceptBookingFragment }
        return id to screen
    }

    @Test
    fun anOfferReachesTheAcceptScreenAndIsAcceptedByHand() {
        val (id, screen) = offerAtTheDriverScreen()
        val main = screen.get()
        // NavHostFragment makes the current destination its child manager's primary navigation
        // fragment, which is how the accept screen is found.
        val fragment = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as AcceptBookingFragment
        val binding = fragment.binding!!
        assertEquals("Town Hall Square 1", binding.addressText.text.toString())
        assertEquals("Passenger $id", binding.passengerText.text.toString())
        // One tick sets the countdown text; only its suffix is checked because the seconds left
        // can vary.
        advance(1)
        assertTrue(binding.timerText.text.toString().endsWith("s to accept"))

        binding.acceptButton.performClick()
        // Waits for the server first, then for the view model to take the accepted status.
        idleUntil { backend.bookingStatus(id) == "ACCEPTED" }
        idleUntil { main.bookingViewModel.bookingUiState.value.booking?.bookingStatus == BookingStatus.ACCEPTED }
        // Takes the screen through pause, stop and destroy, so its lifecycle ends inside the test.
        screen.pause().stop().destroy()
    }

    @Test
    fun autoAcceptAcceptsWhenItsCountdownEnds() {
        // Auto-accept needs the setting on; with the DRIVER role, autoAcceptRules lets even
        // optional offers auto-accept.
        prefs.edit().putBoolean("pref_auto_accept_enabled", true).putString("driver_role", "DRIVER").commit()
        val id = backend.createBookingOffer("driver1")
        val fragment = offerOnScreen(host(), id)
        advance(1)
        // After one tick the timer shows the auto-accept countdown while the server still holds
        // the offer as dispatched.
        assertTrue(fragment.binding!!.timerText.text.toString().startsWith("Auto-accept"))
        assertEquals("DISPATCHED", backend.bookingStatus(id))
        // Ten more seconds run out the 10 s auto_accept_duration, and the accept reaches the
        // server without a tap.
        advance(10)
        idleUntil { backend.bookingStatus(id) == "ACCEPTED" }
    }

    @Test
    fun anOfferRunningOutShowsNotAccepted() {
        val id = backend.createBookingOffer("driver1")
        val activity = host()
        // Collects on Main every event the view model emits, so the undispatch can be checked
        // after the screen changes.
        val events = mutableListOf<BookingEvent>()
        GlobalScope.launch(Dispatchers.Main) { activity.bookingViewModel().events.collect { events.add(it) } }
        offerOnScreen(activity, id)
        // 31 s outlasts the 30 s window of an ASAP offer set by time_to_undispatch_asap.
        advance(31)
        idleUntil { activity.navController.currentDestination?.id == R.id.bookingNotAcceptedFragment }
        idleUntil { events.any { it is BookingEvent.Undispatched } }
        // Running out is local only: the server still shows the offer as dispatched.
        assertEquals("DISPATCHED", backend.bookingStatus(id))
        // onFirst is used because more than one node may carry the text.
        composeRule.onAllNodesWithText(activity.getString(R.string.back_to_home)).onFirst().performClick()
        idleUntil { activity.navController.currentDestination?.id == BookingHostActivity.HOME }
    }

    /**
     * The accept screen's binding on MainActivity's nav host; the cast fails if another screen is
     * on top.
     */
    private fun MainActivity.acceptScreen() =
        (supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as AcceptBookingFragment).binding!!

    /** Close on the sheet leaves the offer's countdown running; a reject then closes the sheet. */
    @Test
    fun rejectWithAReasonPickedOnTheReasonsSheetAfterClosingItOnce() {
        val (id, screen) = offerAtTheDriverScreen()
        val main = screen.get()
        val binding = main.acceptScreen()
        // Reasons are enabled by the resetConfig defaults, so reject opens the reasons sheet, not
        // the dialog.
        binding.rejectButton.performClick()
        idleUntil { main.navController?.currentDestination?.id == R.id.bookingReasonBottomSheetDialogFragment }
        composeRule.onNodeWithText(main.getString(R.string.close_text)).performClick()
        idleUntil { main.navController?.currentDestination?.id == R.id.acceptBookingFragment }
        val left = binding.timerText.text.toString()
        advance(3)
        // The text must differ three seconds later, which shows the countdown kept running while
        // the sheet was open and after it closed.
        assertFalse("the countdown goes on", left == binding.timerText.text.toString())

        binding.rejectButton.performClick()
        idleUntil { main.navController?.currentDestination?.id == R.id.bookingReasonBottomSheetDialogFragment }
        composeRule.onNodeWithText(main.getString(R.string.reject_reason_vehicle)).performClick()
        composeRule.onNodeWithText(main.getString(R.string.reject_text)).performClick()
        // The vehicle reason reaches the server as code 3.
        idleUntil { backend.rejectReason(id) == "3" }
        assertEquals("REJECTED", backend.bookingStatus(id))
        // Each check moves the Compose clock by 100 ms so the sheet's dismissal can finish. The
        // flow then ends on the graph's start destination.
        idleUntil { composeRule.mainClock.advanceTimeBy(100); main.navController?.currentDestination?.id == main.navController?.graph?.startDestinationId }
        screen.pause().stop().destroy()
    }

    @Test
    fun rejectConfirmedInTheDialogRejectsOnTheServer() {
        // With reasons off, reject opens the confirm dialog instead of the sheet.
        remoteConfig.setDefaultsAsync(mapOf("decline_ride_reasons_enabled" to false))
        val id = backend.createBookingOffer("driver1")
        val activity = host()
        offerOnScreen(activity, id).binding!!.rejectButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.rejectTripDialog, activity.navController.currentDestination?.id)
        val dialog = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<RejectTripDialog>().single()
        // The dialog's own button, looked up in the dialog's window.
        dialog.dialog!!.findViewById<android.view.View>(R.id.rejectButton).performClick()
        idleUntil { backend.bookingStatus(id) == "REJECTED" }
        // When no reason is picked, -1 is sent.
        assertEquals("-1", backend.rejectReason(id))
        // Once the dialog closes, the graph is back at HOME.
        idleUntil { activity.navController.currentDestination?.id != R.id.rejectTripDialog }
        assertEquals(BookingHostActivity.HOME, activity.navController.currentDestination?.id)
    }

    @Test
    fun rejectWithAReasonSendsItAndAConflictShowsItsMessage() {
        val rejected = backend.createBookingOffer("driver1")
        val taken = backend.createBookingOffer("driver1")
        // A view model built outside any activity polls both offers into Room. The stored records
        // are read back so each reject gets the exact booking.
        val bookings = ViewModelFactory(app).create(BookingViewModel::class.java)
        bookings.getBookings()
        idleUntil { runBlocking { AppComponent.bookingRepository(component).localDataSource.getAllBookings().first() }.size == 2 }
        val stored = runBlocking { AppComponent.bookingRepository(component).localDataSource.getAllBookings().first() }
        val reasons = ViewModelFactory(app).create(RejectViewModel::class.java)
        // The reasons must be present right after creation.
        assertTrue(reasons.state.value.reasons.isNotEmpty())

        // Reason 2 for the first offer.
        reasons.rejectBooking(stored.single { it.bookingId == rejected.toString() }, "2")
        idleUntil { reasons.state.value.isSuccess }
        // The status is read only when a reason was recorded, so a reject that never arrived gives
        // null and fails.
        assertEquals("REJECTED", backend.rejectReason(rejected)?.let { backend.bookingStatus(rejected) })
        assertEquals("2", backend.rejectReason(rejected))

        // The server marks the second offer as taken by another driver, so its reject is refused.
        backend.takeBookingElsewhere(taken)
        // A fresh RejectViewModel, so the first one's success state cannot satisfy the wait.
        val again = ViewModelFactory(app).create(RejectViewModel::class.java)
        again.rejectBooking(stored.single { it.bookingId == taken.toString() }, "3")
        idleUntil { again.state.value.error != null }
        // The conflict's message surfaces as the state's error, and the offer stays dispatched.
        assertEquals("This booking has already been taken by another driver", again.state.value.error!!.message)
        assertEquals("DISPATCHED", backend.bookingStatus(taken))
    }

    @Test
    fun aScatterAllocationCanBeAcceptedIgnoredAndReached() {
        val viewModel = ViewModelFactory(app).create(BookingViewModel::class.java)
        // An allocation named Central Station at 59.4400, 24.7370.
        val first = backend.createScatterAllocation("driver1", "Central Station", 59.4400, 24.7370)
        viewModel.getScatteringAllocations(false)
        idleUntil { viewModel.bookingUiState.value.scatter?.id == first }
        val pending = viewModel.bookingUiState.value.scatter!!
        assertTrue(pending.isPending)
        // The scatter window is 60 s; the time left may be up to a second less, for the time spent
        // since the allocation arrived.
        val (total, left) = viewModel.calculateScatterAcceptTimers(pending)
        assertEquals(60_000L, total)
        assertTrue(left in 59_000L..60_000L)

        // Called on a pending allocation, updateScatteringStatus accepts it.
        viewModel.updateScatteringStatus(pending)
        idleUntil { backend.scatterStatus(first) == "ACCEPTED" }
        idleUntil { viewModel.bookingUiState.value.scatter?.isAccepted == true }
        // A fix 0.0001° from the allocation on both axes counts as arriving and completes it.
        viewModel.detectArrivingScatter(Location("test").apply { latitude = 59.4401; longitude = 24.7371 })
        idleUntil { backend.scatterStatus(first) == "COMPLETED" }

        val second = backend.createScatterAllocation("driver1", "Harbour", 59.4500, 24.7600)
        viewModel.getScatteringAllocations(false)
        idleUntil { viewModel.bookingUiState.value.scatter?.id == second }
        // The second allocation is ignored instead, and the server records IGNORED.
        viewModel.ignoreScatter(viewModel.bookingUiState.value.scatter!!)
        idleUntil { backend.scatterStatus(second) == "IGNORED" }
    }

    /** MainEventHandler opens the accept screen for a pending scatter: the widget's accept and countdown. */
    @Test
    fun aPendingScatterOnTheDriverScreenIsIgnoredWhenItsCountdownEndsOrAccepted() {
        // As in offerAtTheDriverScreen, the shift from onShift is ended first.
        backend.setShiftStatus("driver1", "ENDED")
        val (_, screen) = onShiftAtTheDriverScreen(app, "1")
        val main = screen.get()
        // Runs twice on one screen: first the countdown runs out, then the driver accepts.
        for (accept in listOf(false, true)) {
            val id = backend.createScatterAllocation("driver1", "Harbour", 59.4500, 24.7600)
            // The push broadcast with extra_scattering makes the screen fetch allocations and open
            // the accept screen.
            broadcast(Intent("action_new_notification").putExtra("extra_scattering", true))
            idleUntil { main.navController?.currentDestination?.id == R.id.acceptBookingFragment }
            val binding = main.acceptScreen()
            assertEquals("Harbour", binding.addressText.text.toString())
            assertTrue(binding.timerText.text.endsWith("s to accept"))
            assertEquals("no decline for a scatter", View.GONE, binding.rejectButton.visibility)
            // 61 s outlasts the 60 s scatter window, and running out marks the allocation ignored
            // on the server.
            if (accept) binding.acceptButton.performClick() else advance(61)
            idleUntil { backend.scatterStatus(id) == if (accept) "ACCEPTED" else "IGNORED" }
            // The ignore reloads the allocations, which finds none left.
            if (!accept) idleUntil { main.bookingViewModel.bookingUiState.value.scatter == null }
        }
        screen.pause().stop().destroy()
    }

    /** UNDISPATCH (another driver took the offer) and CANCEL (the passenger cancelled it) clear it, and the next poll leaves it out. */
    @Test
    fun anOfferTakenElsewhereOrCancelledStaysGoneAfterItsPushAndTheNextPoll() {
        val (taken, screen) = offerAtTheDriverScreen()
        val main = screen.get()
        val repository = AppComponent.bookingRepository(component)
        // The booking ids in Room, read fresh on each call.
        fun stored() = runBlocking { repository.localDataSource.getAllBookings().first() }.map { it.bookingId }
        // A second offer, created while the first one is on screen.
        val cancelled = backend.createBookingOffer("driver1")
        for ((type, id) in listOf("UNDISPATCH" to taken, "CANCEL" to cancelled)) {
            // Each round polls first, so the target offer is the one in the UI state before its
            // push arrives.
            main.bookingViewModel.getBookings()
            idleUntil { main.bookingViewModel.bookingUiState.value.booking?.bookingId == "$id" }
            if (type == "CANCEL") backend.cancelBookingByPassenger(id) else backend.takeBookingElsewhere(id)
            // A fresh messaging service receives an FCM data message of the same type a push would
            // carry.
            Robolectric.buildService(DriverMessagingService::class.java).create().get()
                .onMessageReceived(RemoteMessage.Builder("driver@fcm").setData(mapOf("type" to type, "bookingId" to "$id")).build())
            idleUntil { "$id" !in stored() }
            // Runs the repository poll directly; the offer must stay out even though the server
            // was polled again.
            runBlocking(Dispatchers.IO) { repository.getBookings(false) } // the next poll
            assertFalse("$type: $id is back", "$id" in stored())
        }
        screen.pause().stop().destroy()
    }

    @Test
    fun theServiceStartsOnItsRestartIntentPollsAndStopsOffline() {
        // The restart intent makes the receiver start DriverOnlineService; Robolectric records the
        // start instead of running it.
        RestartReceiver().onReceive(app, Intent().putExtra("extra_restart_service", true))
        val started = shadowOf(app).nextStartedService
        assertEquals(DriverOnlineService::class.java.name, started.component!!.className)

        val id = backend.createBookingOffer("driver1")
        // The recorded intent goes into a real service: create, then onStartCommand with flags 0
        // and start id 1.
        val controller = Robolectric.buildService(DriverOnlineService::class.java, started).create().startCommand(0, 1)
        val service = controller.get()
        // The start shows in the shared OnlineServiceState flag and as a foreground notification.
        assertTrue(OnlineServiceState.isStarted)
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // The service's own controller polls the offer created before the service started.
        idleUntil { service.bookingController!!.bookingUiState.value.booking?.bookingId == id.toString() }

        controller.destroy()
        // Destroying the service clears the flag.
        assertFalse(OnlineServiceState.isStarted)
    }

    /**
     * Id 77 matches the per-booking disable key used in autoAcceptRules, and asap gives the 30 s
     * window.
     */
    private fun offer(optional: Boolean) = Booking(bookingId = "77", optional = optional, asap = true)

    @Test
    fun autoAcceptRules() {
        val viewModel = ViewModelFactory(app).create(BookingViewModel::class.java)
        prefs.edit().putString("driver_role", "PARTNER").commit()
        // The rules in order: with the setting off, nothing auto-accepts. A PARTNER auto-accepts
        // only required offers, and a DRIVER optional ones too.
        // pref_disable_auto_accept_for_booking holding the offer's id blocks it.
        assertFalse("auto-accept off", viewModel.isAutoAcceptAllowed(offer(false)))
        prefs.edit().putBoolean("pref_auto_accept_enabled", true).commit()
        assertTrue("partner, required booking", viewModel.isAutoAcceptAllowed(offer(false)))
        assertFalse("partner, optional booking", viewModel.isAutoAcceptAllowed(offer(true)))
        prefs.edit().putString("driver_role", "DRIVER").commit()
        assertTrue("driver, optional booking", viewModel.isAutoAcceptAllowed(offer(true)))
        prefs.edit().putString("pref_disable_auto_accept_for_booking", "77").commit()
        assertFalse("disabled for this booking", viewModel.isAutoAcceptAllowed(offer(true)))
    }

    @Test
    fun acceptTimers() {
        val viewModel = ViewModelFactory(app).create(BookingViewModel::class.java)
        // a new offer starts the full undispatch time (ASAP 30 s, prebooked 60 s)
        assertEquals(30_000L to 30_000L, viewModel.calculateAcceptTimers(offer(false)))
        assertEquals(60_000L to 60_000L, viewModel.calculateAcceptTimers(Booking(bookingId = "78", asap = false)))
        // the same offer again: the time already gone is taken off, never below 0
        prefs.edit().putLong("pref_accept_timer", System.currentTimeMillis() - 12_000).commit()
        val (total, left) = viewModel.calculateAcceptTimers(Booking(bookingId = "78", asap = false))
        assertEquals(60_000L, total)
        // A stamp 12 s old on a 60 s window leaves 48 s; the range allows for the milliseconds
        // spent between the write and the call.
        assertTrue(left in 47_000L..48_000L)
        prefs.edit().putLong("pref_accept_timer", System.currentTimeMillis() - 120_000).commit()
        assertEquals(0L, viewModel.calculateAcceptTimers(Booking(bookingId = "78", asap = false)).second)
        // auto-accept counts down the auto-accept duration (10 s)
        prefs.edit().putBoolean("pref_auto_accept_enabled", true).putString("driver_role", "DRIVER").commit()
        assertEquals(10_000L to 10_000L, viewModel.calculateAcceptTimers(Booking(bookingId = "79")))
    }

    /**
     * Created but never started, so onStartCommand does not run in the tests that use it.
     */
    private fun onlineService() = Robolectric.buildService(DriverOnlineService::class.java).create()

    private fun broadcast(intent: Intent) {
        // Delivered synchronously to the registered receivers; the idle then runs whatever they
        // posted to the main looper.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theQuickAccessWidgetShowsAnOfferThatIsAcceptedOnIt() {
        val controller = onlineService()
        val service = controller.get()
        // Without the overlay permission, setUpWidget leaves the binding null.
        ShadowSettings.setCanDrawOverlays(false)
        service.setUpWidget()
        assertNull("display over other apps not allowed", service.widgetBinding)

        ShadowSettings.setCanDrawOverlays(true)
        val id = backend.createBookingOffer("driver1")
        service.setUpWidget()
        // The widget shows what the service's own controller polls.
        service.bookingController!!.getBookings()
        val ui = service.widgetBinding!!
        // For a dispatched offer, the accept group, card and address all show.
        idleUntil { ui.groupAccept.visibility == View.VISIBLE }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(ui.card, ui.txtAddress).map { it.visibility })
        assertEquals("Town Hall Square 1", ui.txtAddress.text.toString())
        // The vehicle type's display name and the passenger are joined by a middle dot.
        assertEquals("Standard · Passenger $id", ui.txtVehicleAndPassenger.text.toString())
        // Accepting from the widget swaps the accept group for the booking group and its action
        // button.
        ui.acceptTimerButton.performClick()
        idleUntil { backend.bookingStatus(id) == "ACCEPTED" }
        idleUntil { ui.groupBooking.visibility == View.VISIBLE && ui.actionButton.visibility == View.VISIBLE }
        assertEquals(View.GONE, ui.groupAccept.visibility)

        service.tearDownWidget()
        // tearDownWidget drops the binding.
        assertNull(service.widgetBinding)
        controller.destroy()
    }

    /** The online service with its widget on screen, showing the offers of the stand-in. */
    private fun widgetShowingOffers(): Pair<DriverOnlineService, databinding.WidgetBinding> {
        // The overlay permission is granted before setUpWidget, then one poll runs; the binding
        // must exist or the !! fails.
        val service = onlineService().get()
        ShadowSettings.setCanDrawOverlays(true)
        service.setUpWidget()
        service.bookingController!!.getBookings()
        return service to service.widgetBinding!!
    }

    @Test
    fun theWidgetAutoAcceptsWhenItsCountdownEnds() {
        prefs.edit().putBoolean("pref_auto_accept_enabled", true).putString("driver_role", "DRIVER").commit()
        val id = backend.createBookingOffer("driver1")
        val (_, ui) = widgetShowingOffers()
        // With auto-accept, the countdown takes the place of the accept button.
        idleUntil { ui.autoAcceptTimer.visibility == View.VISIBLE }
        assertEquals(View.GONE, ui.acceptTimerButton.visibility)
        assertEquals("employed drivers get no decline", View.GONE, ui.btnDecline.visibility)
        // 11 s covers the 10 s auto-accept countdown.
        advance(11)
        idleUntil { backend.bookingStatus(id) == "ACCEPTED" }
    }

    @Test
    fun aPendingScatterShowsItsLandmarkAndAcceptButtonOnTheWidget() {
        backend.createScatterAllocation("driver1", "Central Station", 59.4400, 24.7370)
        // The service's first poll fetches it.
        val (_, ui) = widgetShowingOffers()
        idleUntil { ui.groupScatter.visibility == View.VISIBLE }
        assertEquals("Central Station", ui.txtAddress.text.toString())
        // For a scatter, the accept button shows alongside the landmark.
        assertEquals(List(3) { View.VISIBLE }, listOf(ui.card, ui.txtAddress, ui.acceptTimerButton).map { it.visibility })
    }

    @Test
    fun aDeclineOnTheWidgetRejectsOrOpensTheReasons() {
        remoteConfig.setDefaultsAsync(mapOf("decline_ride_reasons_enabled" to false))
        // Waits for the DRIVER role the login writes, so the PARTNER written next is not
        // overwritten. Partners get a decline button.
        idleUntil { prefs.getString("driver_role", "") == "DRIVER" }
        prefs.edit().putString("driver_role", "PARTNER").commit()
        val first = backend.createBookingOffer("driver1")
        val (service, ui) = widgetShowingOffers()
        // With reasons off, decline rejects at once with code -1.
        idleUntil { ui.btnDecline.visibility == View.VISIBLE }
        ui.btnDecline.performClick()
        idleUntil { backend.bookingStatus(first) == "REJECTED" }
        assertEquals("-1", backend.rejectReason(first))

        remoteConfig.setDefaultsAsync(mapOf("decline_ride_reasons_enabled" to true))
        val second = backend.createBookingOffer("driver1")
        // With reasons on, polls the second offer and waits until it is the active booking the
        // widget acts on.
        service.bookingController!!.getBookings()
        idleUntil { service.bookingController!!.bookingUiState.value.findActiveBooking()?.bookingId == second.toString() }
        ui.btnDecline.performClick()
        // Decline now starts an activity that carries the booking under
        // extra_service_decline_booking, and the server is left untouched.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(second.toString(), opened.getParcelableExtra<Booking>("extra_service_decline_booking")!!.bookingId)
        assertEquals("DISPATCHED", backend.bookingStatus(second))
    }

    @Test
    fun aDeclineOnTheWidgetOpensTheReasonsSheetOnTheDriverScreen() {
        val (id, screen) = offerAtTheDriverScreen()
        // A fresh service starts MainActivity for the booking on screen. Robolectric records the
        // intent, and newIntent hands it to the open screen.
        onlineService().get().launchMainActivity(screen.get().bookingViewModel.bookingUiState.value.booking)
        screen.newIntent(shadowOf(app).nextStartedActivity)
        // The screen answers with the reasons sheet, and nothing is sent to the server.
        idleUntil { screen.get().navController?.currentDestination?.id == R.id.bookingReasonBottomSheetDialogFragment }
        assertEquals("DISPATCHED", backend.bookingStatus(id))
        screen.pause().stop().destroy()
    }

    /** The decline starts a new driver screen: its reasons sheet, once closed, does not come back on the next resume. */
    @Test
    fun aDeclineOnTheWidgetStartingTheDriverScreenOpensTheReasonsSheetOnce() {
        val (_, old) = offerAtTheDriverScreen()
        // This time the old screen is destroyed and a new one is built from the recorded intent.
        onlineService().get().launchMainActivity(old.get().bookingViewModel.bookingUiState.value.booking)
        old.pause().stop().destroy()
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val main = screen.get()
        // Ten seconds cover the new screen's first booking poll.
        advance(10)
        idleUntil { main.navController?.currentDestination?.id == R.id.bookingReasonBottomSheetDialogFragment }
        composeRule.onNodeWithText(main.getString(R.string.close_text)).performClick()
        idleUntil { main.navController?.currentDestination?.id == R.id.acceptBookingFragment }
        // The resume is the step that could reopen the sheet; the one-second advance gives any
        // reopening time to happen.
        screen.pause().resume()
        advance(1)
        assertEquals(R.id.acceptBookingFragment, main.navController?.currentDestination?.id)
        screen.pause().stop().destroy()
    }

    @Test
    fun pushBroadcastsReachTheServiceAndItsWidget() {
        val controller = onlineService()
        val service = controller.get()
        ShadowSettings.setCanDrawOverlays(true)
        service.setUpWidget()
        val id = backend.createBookingOffer("driver1")
        // A dispatch push broadcast makes the service poll and pick up the offer.
        broadcast(Intent("action_new_notification").putExtra("extra_is_dispatch", true))
        idleUntil { service.bookingController!!.bookingUiState.value.booking?.bookingId == id.toString() }

        // The cancel broadcast acts on the booking id stored as the most recent one.
        prefs.edit().putString("pref_most_recent_booking_id", id.toString()).commit()
        broadcast(Intent("action_new_notification").putExtra("extra_is_cancel", true))
        val ui = service.widgetBinding!!
        // The widget shows the cancelled card with the pickup address prefixed by From and hides
        // the regular address line.
        assertEquals(View.VISIBLE, ui.groupCancelled.visibility)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(ui.card, ui.actionButton, ui.txtAddress).map { it.visibility })
        assertEquals("From Town Hall Square 1", ui.addressText.text.toString())
        ui.actionButton.performClick()
        // The action button marks the cancelled notice as handled.
        assertTrue(service.cancelledUiHandled)

        // An ETA broadcast of 7 minutes sets the widget stage to 7.
        broadcast(Intent("action_driver_service").putExtra("extra_eta_minutes", 7))
        assertEquals(7, service.widgetStage)
        controller.destroy()
    }

    @Test
    fun theServiceUploadsItsLocationFixesButNotMockOnes() {
        val controller = onlineService()
        val callback = controller.get().locationCallback!!
        // The first fix is flagged as mock and must be dropped.
        callback.onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = 1.0; longitude = 1.0; isMock = true })))
        callback.onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = 35.9; longitude = 14.51; accuracy = 4f })))
        idleUntil { backend.lastLocationUpload("EVN 101") != null }
        val upload = backend.lastLocationUpload("EVN 101")!!
        assertTrue(upload, upload.contains("\"latitude\":35.9"))
        // Exactly one vehicle-locations request: only the second fix went out, under the plate
        // stored in onShift.
        assertEquals(1, backend.requests().count { it.contains("vehicle-locations") })
        controller.destroy()
    }
}
