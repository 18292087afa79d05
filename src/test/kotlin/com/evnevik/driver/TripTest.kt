/*
 * Drives a booked trip from acceptance to drop-off against the BackendRule server and a local
 * geocoding server, checking both the screens and what the app sent. Setup clears the database,
 * loads the tenant, logs driver1 in through LoginViewModel and creates an accepted booking on
 * shift 77 over a three-point route. hostBooking then opens TripHostActivity on the booking screen
 * and waits for getBookings to load the booking. driverAt sets the vehicle's last location, which
 * arrival distances are measured from. Tests that need the whole app open MainActivity through
 * onShiftAtTheDriverScreen and destroy it in finally; everything else is closed in @After.
 */
package com.evnevik.driver

import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import base.BaseLocaleActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import changeDestination.NoResultError
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.booking.ui.changeDestination.ChangeDestinationCollector
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.launch
import androidx.test.core.app.ApplicationProvider
import backend.GeocodeStandIn
import com.evnevik.driver.core.ui.view.ButtonSlider
import com.evnevik.driver.data.model.event.booking.Booking
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.shadows.ShadowDialog
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.data.model.WaitingTimeGracePeriods
import com.evnevik.driver.data.model.WaitingTimes
import com.evnevik.driver.data.model.request.vehicleLocation.VehicleLocation
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.evnevik.driver.data.repository.vehicleLocation.VehicleLocationRepositoryImpl
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.feature.booking.ui.booking.BookingFragment
import com.evnevik.driver.feature.booking.ui.booking.DriversNoteFragment
import com.evnevik.driver.feature.booking.ui.booking.RouteDetailsFragment
import com.evnevik.driver.feature.booking.ui.booking.StopDetailsFragment
import com.evnevik.driver.feature.booking.ui.booking.StopFragment
import com.evnevik.driver.feature.booking.ui.changeDestination.ChangeDestinationFragment
import com.evnevik.driver.feature.login.LoginViewModel
import com.google.gson.JsonParser
import database.AppDatabase
import di.AppComponent
import di.ViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The booking part of main_graph, hosted the way MainActivity's nav host does (app ViewModel factory as default). */
class TripHostActivity : BaseLocaleActivity() {
    /**
     * A getter, so every read finds the NavHostFragment currently in the content view.
     */
    val host get() = supportFragmentManager.findFragmentById(android.R.id.content) as NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_EvneVik)
        super.onCreate(savedInstanceState)
        // commitNow attaches the host before its navController is used two lines below.
        val host = NavHostFragment()
        supportFragmentManager.beginTransaction().replace(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        // main_graph is inflated and its start moved to bookingFragment before it is assigned. The
        // booking screen is therefore the first page, and hostBooking can cast the primary
        // fragment to BookingFragment.
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.main_graph).apply { setStartDestination(R.id.bookingFragment) }
    }
}

@RunWith(RobolectricTestRunner::class)
class TripTest {
    @get:Rule
    val rule = BackendRule()

    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend get() = rule.backend
    private val geocode = GeocodeStandIn()

    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()
    /**
     * The same preferences file the app reads. Tests write the shift id and waiting times here to
     * steer the app.
     */
    private val prefs get() = app.getSharedPreferences("evnevik_prefs", Context.MODE_PRIVATE)
    /**
     * Set in setup. The MainActivity no-show test replaces it with a booking on that test's own
     * shift.
     */
    private lateinit var bookingId: String

    // Pickup in Valletta, one stop in Sliema, destination in Mdina.
    private val route = arrayOf<Array<Any>>(
        arrayOf("Republic Street 1", 35.8960, 14.5080),
        arrayOf("Tower Road 52", 35.9130, 14.5040),
        arrayOf("Triq Villegaignon 3", 35.8860, 14.4030)
    )

    @Before
    fun driverWithAcceptedBooking() {
        geocode.start()
        // The property is set before any geocoding request is made, so that the app's requests
        // reach this server.
        System.setProperty("evnevik.geocode.url", geocode.url())
        // The database object outlives each test's application: no booking of an earlier test may stay.
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance(app).clearAllTables() }
        runBlocking(Dispatchers.IO) { app.tenantRepository.loadTenant() }
        // Login goes through the app's own view model. Holding it in loginStore lets @After clear
        // it.
        ViewModelProvider(loginStore, ViewModelFactory(app))[LoginViewModel::class.java].login("driver1", "1234")
        // Login is asynchronous, and a saved access token shows that it has finished.
        idleUntil { prefs.getString("pref_access_token", "")!!.isNotBlank() }
        // Shift 77 is the shift the accepted booking is created on below.
        prefs.edit().putInt("pref_shift_id", 77).commit()
        // Arrays are invariant, so each row is cast to Array<Any?> to match the helper's parameter
        // type.
        bookingId = backend.createAcceptedBooking(77, "Maria Borg", route.map { it as Array<Any?> }.toTypedArray())
    }

    /** Holds the login's view model: cleared after each test, so its follow-up calls never outlive the stand-in. */
    private val loginStore = androidx.lifecycle.ViewModelStore()
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<TripHostActivity>>()

    @After
    fun closeScreensAndStopGeocode() {
        // Screens close first, then the login view model, and the geocoding server last, so no
        // screen is still running when the server goes down.
        screens.forEach { it.pause().stop().destroy() }
        loginStore.clear()
        geocode.shutdown()
    }

    private fun driverAt(lat: Double, lng: Double) {
        // Takes the repository that the app's component hands out and sets its last location
        // directly.
        val repository = (app.getComponent() as AppComponent).vehicleLocationProvider.get() as VehicleLocationRepositoryImpl
        // The fix carries the given latitude and longitude.
        repository.lastVehicleLocation = VehicleLocation(5, 0.0, 0, lat, lng, 0, 0.0, System.currentTimeMillis(), 0.0)
    }

    private fun hostBooking(): Pair<TripHostActivity, BookingFragment> {
        // setup runs create, start and resume, and the controller is kept for teardown.
        val activity = Robolectric.buildActivity(TripHostActivity::class.java).setup().also { screens += it }.get()
        // Because of the start destination, the primary fragment is the BookingFragment.
        val fragment = activity.host.childFragmentManager.primaryNavigationFragment as BookingFragment
        // Loads the bookings and waits until one is in the view model's state, so the binding has
        // something to show.
        fragment.bookingViewModel.getBookings()
        idleUntil { fragment.bookingViewModel.bookingUiState.value.booking != null }
        return activity to fragment
    }

    private fun <T> shown(activity: TripHostActivity): T {
        // Runs pending main-looper work first, so a navigation that just started has added its
        // fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The cast to T is unchecked, so a wrong type fails where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return activity.host.childFragmentManager.fragments.last() as T
    }

    /** Once its thumb is back at the start and it takes touches again, the driver drags it to the end of the track. */
    private fun ButtonSlider.slide() {
        // Waiting for the thumb to be at 0 and the control enabled keeps a slide from landing
        // while the previous step is still running.
        idleUntil { thumbPosition == 0 && isEnabled }
        // Each event has a down time and event time of 0 and lies on the view's vertical middle.
        fun touch(action: Int, x: Float) = dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, getHeight() / 2f, 0))
        // Presses the thumb's centre, then moves and lifts at the far end of the track, which
        // makes a full slide.
        touch(MotionEvent.ACTION_DOWN, thumbWidth / 2f)
        touch(MotionEvent.ACTION_MOVE, trackWidth.toFloat())
        touch(MotionEvent.ACTION_UP, trackWidth.toFloat())
    }

    /**
     * The app's view of the status, or null before a booking is loaded.
     */
    private fun status(fragment: BookingFragment) = fragment.bookingViewModel.bookingUiState.value.booking?.bookingStatus
    /**
     * The server's stored status string for the booking created in setup.
     */
    private fun serverStatus() = JsonParser.parseString(backend.booking(bookingId)).asJsonObject["booking_status"].asString
    /**
     * The last status update the app sent. last() throws if none was sent.
     */
    private fun lastUpdate() = JsonParser.parseString(backend.statusUpdates().last()).asJsonObject

    /**
     * The first waypoint is the pickup, so its address and the "Arrived at pickup" label show. The
     * single middle waypoint gives "| 1 stops".
     */
    @Test
    fun bookingScreenShowsPickupPassengerStopsAndSliderLabel() {
        val (_, fragment) = hostBooking()
        val binding = fragment.binding!!
        assertEquals("Republic Street 1", binding.txtAddress.text.toString())
        assertEquals("| 1 stops", binding.txtAddressStops.text.toString())
        assertTrue(binding.txtPassengerName.text.contains("Maria Borg"))
        assertEquals("Arrived at pickup", binding.sliderAction.buttonText.toString())
        assertEquals(View.GONE, binding.txtNextBooking.visibility)
    }

    @Test
    fun bookingScreenShowsTheEtaFromTheVehiclesLastFixToTheNextWaypoint() {
        backend.startShift("driver1") // on EVN 101
        val fix = """{"location":{"latitude":35.8780,"longitude":14.5080}}""".toRequestBody("application/json".toMediaType())
        // The PUT only matters for its effect on the server; close releases the response.
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(backend.url() + "vehicle-locations/EVN 101")
            .header("Authorization", "Bearer " + prefs.getString("pref_access_token", "")).put(fix).build()).execute().close()
        val (_, fragment) = hostBooking()
        idleUntil { fragment.binding!!.txtETA.text.isNotEmpty() }
        // 2.0 km south of the pickup, at 30 km/h.
        assertEquals("5 min, 2 km", fragment.binding!!.txtETA.text.toString())
    }

    /**
     * Within the radius, the slide sends the arrival straight away. The update carries the rounded
     * distance in metres and the fix's latitude.
     */
    @Test
    fun arrivingWithinTheTenantRadiusSendsArrivalWithDistanceAndLocation() {
        driverAt(35.8962, 14.5080) // about 22 m from the pickup; the tenant allows 500 m
        val (_, fragment) = hostBooking()
        fragment.binding!!.sliderAction.slide()
        idleUntil { status(fragment) == BookingStatus.ARRIVED_AT_PICKUP }
        val update = lastUpdate()
        assertEquals("CAB_ARRIVED_AT_PICKUP", update["status"].asString)
        assertEquals(22, update["distance_to_pick_up_at_arrived_at_pick_up"].asInt)
        assertEquals(35.8962, update["driver_location_coordinates_at_arrived_at_pick_up"].asJsonObject["latitude"].asDouble, 1e-6)
        // After arrival, the slider's next action is starting the trip.
        assertEquals("Start trip", fragment.binding!!.sliderAction.buttonText.toString())
    }

    /**
     * About 1.9 km away, the slide first opens the confirmation and sends nothing until Yes is
     * tapped.
     */
    @Test
    fun arrivingOutsideTheRadiusAsksFirstThenSendsOnYes() {
        driverAt(35.9130, 14.5040) // about 1.9 km away
        val (_, fragment) = hostBooking()
        fragment.binding!!.sliderAction.slide()
        idleUntil { fragment.findNavController().currentDestination?.id == R.id.arrivedAtPickupConfirmationDialog }
        // No update exists before the answer, so the request waits on the confirmation.
        assertTrue(backend.statusUpdates().isEmpty())
        compose.onNodeWithText("Yes").performClick()
        idleUntil { status(fragment) == BookingStatus.ARRIVED_AT_PICKUP }
        assertEquals(R.id.bookingFragment, fragment.findNavController().currentDestination?.id)
        // The distance is computed from coordinates, so it is checked within a range: about 1.9 km
        // must fall in 1800..2000 m.
        assertTrue(lastUpdate()["distance_to_pick_up_at_arrived_at_pick_up"].asInt in 1800..2000)
    }

    /**
     * Each slide moves the booking one status forward, and the server must hold that status before
     * the next slide. At drop-off the label stays "Arrived at destination".
     */
    @Test
    fun sliderDrivesTheTripThroughTheStopToDropOff() {
        driverAt(35.8960, 14.5080)
        val (_, fragment) = hostBooking()
        val slider = fragment.binding!!.sliderAction
        val steps = listOf(
            BookingStatus.ARRIVED_AT_PICKUP to "Start trip",
            BookingStatus.TRIP_STARTED to "Arrived at stop 1",
            BookingStatus.CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT to "Continue to destination",
            BookingStatus.TRIP_ONGOING to "Arrived at destination",
            BookingStatus.ARRIVED_AT_DROPOFF to "Arrived at destination"
        )
        steps.forEach { (next, label) ->
            slider.slide()
            // Waits for both the status and the label, so the next slide starts from a settled
            // screen.
            idleUntil { status(fragment) == next && slider.buttonText.toString() == label }
            // next.value is compared with the status string the server stored.
            assertEquals(next.value, serverStatus())
        }
    }

    /**
     * The choice made on the default-navigation screen applies to the next navigate tap.
     */
    @Test
    fun wazeChosenAsDefaultNavigationOpensOnTheNextWaypoint() {
        val (activity, fragment) = hostBooking()
        fragment.findNavController().navigate(R.id.defaultNavigationFragment)
        compose.onNodeWithText("Waze").performClick()
        activity.host.navController.popBackStack()
        // Lets the pop settle before the booking screen's button is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        fragment.binding!!.btnNavigate.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.waze", intent.`package`)
        // The next waypoint is the pickup, so its 35.8960, 14.5080 appear as ll=35.896,14.508.
        assertEquals("https://waze.com/ul?ll=35.896,14.508&navigate=yes", intent.data.toString())
    }

    /**
     * The masked number "+356 2000 9999" is dialled with its spaces removed, as tel:+35620009999.
     */
    @Test
    fun callDialsTheMaskedNumber() {
        backend.setMaskedNumber("+356 2000 9999")
        val (activity, fragment) = hostBooking()
        fragment.binding!!.btnCallPassenger.performClick()
        var intent: Intent? = null
        // nextStartedActivity hands each intent out once, so the first one found is captured
        // instead of being read again.
        idleUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        assertEquals(Intent.ACTION_DIAL, intent!!.action)
        assertEquals("tel:+35620009999", intent!!.data.toString())
    }

    /**
     * The note screen replaces the host directly and gets the loaded booking as its argument.
     */
    @Test
    fun driversNoteCallsAndTextsThePassengerOnTheLookedUpNumber() {
        backend.setMaskedNumber("+356 2000 9999")
        val (activity, booking) = hostBooking()
        val fragment = DriversNoteFragment()
        fragment.arguments = bundleOf("booking" to booking.bookingViewModel.bookingUiState.value.booking)
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        val note = fragment.requireView()
        assertTrue(note.findViewById<TextView>(R.id.textDialogTitle).text.contains("Maria Borg"))
        note.findViewById<View>(R.id.passengerNote).performClick()
        // The call action is tapped again on every pass until a dial to the looked-up number
        // appears.
        idleUntil {
            note.findViewById<View>(R.id.actionSimParty).performClick()
            shadowOf(activity).nextStartedActivity?.data?.toString() == "tel:+35620009999"
        }
        note.findViewById<View>(R.id.actionChat).performClick()
        // By this point the number is known, so the text action's intent is checked right after
        // the tap.
        val sms = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:+35620009999", sms.data.toString())
    }

    /**
     * The stop screen for a fresh booking shows the pickup with its one passenger.
     */
    @Test
    fun stopScreenShowsTheNextStopAndCallsItsPassenger() {
        backend.setMaskedNumber("+356 2000 9999")
        val (activity, booking) = hostBooking()
        val fragment = StopFragment()
        fragment.arguments = bundleOf("booking" to booking.bookingViewModel.bookingUiState.value.booking)
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        val stop = fragment.requireView()
        assertEquals("Pickup", stop.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals("1 passenger", stop.findViewById<TextView>(R.id.passengersText).text.toString())
        // The first child of the passengers container is the call row of the booking's passenger.
        val call = stop.findViewById<android.view.ViewGroup>(R.id.passengersContainer).getChildAt(0) as TextView
        assertEquals("Call Maria Borg", call.text.toString())
        call.performClick()
        var intent: Intent? = null
        idleUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        assertEquals("tel:+35620009999", intent!!.data.toString())
    }

    /**
     * Picking the one place listed for "spinola" and confirming replaces only the last waypoint,
     * and the pickup stays at 35.8960.
     */
    @Test
    fun changedDestinationReplacesTheDestinationNotThePickupAndCloses() {
        driverAt(35.8960, 14.5080)
        val (activity, booking) = hostBooking()
        booking.binding!!.btnChangeDestination.performClick()
        val fragment = shown<ChangeDestinationFragment>(activity)
        fragment.binding!!.addressInput.setText("spinol")
        fragment.binding!!.addressInput.append("a") // the list searches on single-key edits
        val rows = fragment.binding!!.placePredictionsView.findViewById<android.view.ViewGroup>(R.id.predictionListView)
        // Only the first row is filled; the second stays hidden.
        idleUntil { rows.getChildAt(0).visibility == View.VISIBLE }
        assertEquals(View.GONE, rows.getChildAt(1).visibility)
        rows.getChildAt(0).performClick()
        idleUntil { fragment.binding!!.btnConfirm.isEnabled }
        // The picked place (its locality) shows in the address line and the input.
        with(fragment.binding!!) { assertEquals("St. Julian's" to "St. Julian's", addressText.text.toString() to addressInput.text.toString()) }
        fragment.binding!!.btnConfirm.performClick()
        idleUntil { activity.host.navController.currentDestination?.id == R.id.bookingFragment }
        // The server's waypoints: index 0 is the pickup and index 2 the destination.
        val waypoints = JsonParser.parseString(backend.booking(bookingId)).asJsonObject["waypoints"].asJsonArray.map { it.asJsonObject }
        assertEquals(35.8960, waypoints[0]["lat"].asDouble, 1e-6)
        // 35.9190 and St. Julian's come from the picked place and replace the destination's
        // 35.8860.
        assertEquals(35.9190, waypoints[2]["lat"].asDouble, 1e-6)
        assertEquals("St. Julian's", waypoints[2]["locality"].asString)
    }

    /**
     * On the map, a camera stop far outside the service area gives NoResultError and leaves
     * confirm disabled. A stop next to the destination is geocoded to Triq Villegaignon.
     */
    @Test
    fun onTheMapAPinOutsideTheServiceAreaIsRefusedAndInsideItIsGeocoded() {
        driverAt(35.8960, 14.5080)
        val (activity, booking) = hostBooking()
        booking.binding!!.btnChangeDestination.performClick()
        val fragment = shown<ChangeDestinationFragment>(activity)
        fragment.binding!!.otherButton.performClick()
        idleUntil { fragment.binding!!.pin.visibility == View.VISIBLE }
        // The map hands its camera state (MapViewModel.uiState) to the screen's collector when the camera stops.
        val map = ViewModelProvider(activity)[MapViewModel::class.java]
        // Feeds the collector a copy of the map state with movement stopped and the camera at the
        // point. It is launched on the view's lifecycle so it ends with the view.
        fun cameraStopsAt(lat: Double, lng: Double) = fragment.viewLifecycleOwner.lifecycleScope.launch {
            ChangeDestinationCollector(fragment, 1).emit(map.uiState.value.copy(isMoving = false,
                lastCameraPosition = CameraPosition.fromLatLngZoom(LatLng(lat, lng), 17f)))
        }
        cameraStopsAt(48.85, 2.35)
        idleUntil { fragment.viewModel.uiState.value.error == NoResultError }
        assertFalse(fragment.binding!!.btnConfirm.isEnabled)
        // 35.8862, 14.4031 lies next to the route's destination at 35.8860, 14.4030.
        cameraStopsAt(35.8862, 14.4031)
        idleUntil { fragment.binding!!.btnConfirm.isEnabled }
        assertTrue(fragment.selectedWaypoint!!.name!!.contains("Triq Villegaignon"))
        // The address line shows the address of the geocoded waypoint.
        assertEquals(fragment.selectedWaypoint!!.address, fragment.binding!!.addressText.text.toString())
        fragment.binding!!.btnTypeAddress.performClick() // back to typing
        idleUntil { fragment.binding!!.topSheet.visibility == View.VISIBLE && fragment.binding!!.pin.visibility != View.VISIBLE }
    }

    /**
     * Tests only the timing rule: the view model is built directly, and the wait start is written
     * into preferences.
     */
    @Test
    fun waitingAtPickupStaysReservedWithinGraceThenBecomesNoShow() {
        val viewModel = ViewModelFactory(app).create(BookingViewModel::class.java)
        val booking = Booking(bookingId = "1", bookingStatus = BookingStatus.ARRIVED_AT_PICKUP, asap = true,
            waitingTimes = WaitingTimes(WaitingTimeGracePeriods(0, 120, 0), null))
        // Waiting began 100 s ago, inside the 120 s grace of this asap booking, so the result is
        // RESERVED.
        prefs.edit().putLong("pref_waiting_time_start", System.currentTimeMillis() - 100_000).commit()
        assertEquals(BookingStatus.RESERVED, viewModel.getBookingStatus(booking))
        // 130 s is past 120 s, so the result is NO_SHOW.
        prefs.edit().putLong("pref_waiting_time_start", System.currentTimeMillis() - 130_000).commit()
        assertEquals(BookingStatus.NO_SHOW, viewModel.getBookingStatus(booking))
        // With 60 s of arrival delay stored, a second booking with a pickup time and no asap flag
        // set reads RESERVED.
        prefs.edit().putLong("pref_waiting_time_arrival_delay", 60_000).commit()
        assertEquals(BookingStatus.RESERVED, Booking(bookingId = "2", bookingStatus = BookingStatus.ARRIVED_AT_PICKUP,
            waitingTimes = booking.waitingTimes, pickupTime = "2020-01-01T00:00:00Z").let { viewModel.getBookingStatus(it) })
    }

    /**
     * Uses the full MainActivity, so the no-show button, the cancel dialog and the return to
     * waiting all run through the app's own flow.
     */
    @Test
    fun onceTheGraceIsOverNoShowAsksFirstThenTheDriverIsBackWaitingForTheNextOffer() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).setLocationEnabled(true)
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
        val (shiftId, controller) = onShiftAtTheDriverScreen(app)
        val main = controller.get()
        fun at() = main.navController!!.currentDestination!!.id
        // Robolectric never tells the window it is shown, so no clock on it would tick: the window manager's call.
        main.window.decorView.parent.let { it.javaClass.getMethod("dispatchAppVisibility", Boolean::class.java).invoke(it, true) }
        try {
            // Created on the new shift so that the poll brings it to this screen. bookingId is
            // reassigned so serverStatus reads this booking.
            bookingId = backend.createAcceptedBooking(shiftId, "Maria Borg", route.map { it as Array<Any?> }.toTypedArray())
            driverAt(35.8960, 14.5080)
            main.bookingViewModel.getBookings()
            idleUntil { at() == R.id.bookingFragment }
            // The booking screen is the primary child of the main nav host.
            val fragment = main.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment as BookingFragment
            fragment.binding!!.sliderAction.slide()
            idleUntil { status(fragment) == BookingStatus.ARRIVED_AT_PICKUP }
            val noShow = fragment.binding!!.btnNoShow
            assertEquals(View.GONE, noShow.visibility) // within the standard car's 180 s
            // Moves the wait start back 181 s, one second past the 180 s. A second of main-looper
            // time then lets the screen's clock update the button.
            prefs.edit().putLong("pref_waiting_time_start", System.currentTimeMillis() - 181_000).commit()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            assertEquals(View.VISIBLE, noShow.visibility)
            noShow.performClick()
            idleUntil { at() == R.id.cancelTripDialog }
            // The cancel dialog's OK is what ends the booking as NO_SHOW on the server.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
            idleUntil { at() == R.id.waitingFragment }
            assertEquals("NO_SHOW", serverStatus())
            // Checking the ids shows that the ended booking has been dropped from the list.
            val offer = backend.createBookingOffer("driver1") // the next poll brings it, not the ended booking
            main.bookingViewModel.getBookings()
            idleUntil { at() == R.id.acceptBookingFragment }
            assertEquals(listOf("$offer"), main.bookingViewModel.bookingUiState.value.bookings!!.map { it.bookingId })
        } finally {
            controller.pause().stop().destroy()
        }
    }

    /**
     * The completed order-0 pickup is skipped, so the order-1 "stop" is next even though it is
     * listed last. Only one waypoint lies between pickup and drop, which gives one stop.
     */
    @Test
    fun nextWaypointIsTheFirstUncompletedInOrder() {
        val booking = Booking(waypoints = listOf(
            Waypoint(name = "drop", order = 2), Waypoint(name = "pickup", order = 0, completed = true),
            Waypoint(name = "stop", order = 1)))
        assertEquals("stop", booking.getNextUncompletedWaypoint()!!.name)
        assertEquals(1, booking.getStopCount())
    }

    /**
     * Opens the booking screen and runs the looper until idle, so the nav host's primary fragment
     * is the booking screen.
     */
    private fun bookingInNavHost(): Pair<TripHostActivity, NavHostFragment> {
        val (activity, _) = hostBooking()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.host
    }

    /**
     * Taps a view on the current page, checks which page it leads to, and checks that this page
     * got the setup booking as its "booking" argument.
     */
    private fun NavHostFragment.tap(id: Int, destination: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(destination, navController.currentDestination?.id)
        // The class loader is set so that the Parcelable Booking can be read back from the Bundle.
        val args = childFragmentManager.primaryNavigationFragment!!.requireArguments().apply { classLoader = Booking::class.java.classLoader }
        assertEquals(bookingId, args.getParcelable<Booking>("booking")!!.bookingId)
    }

    @Test
    fun bookingScreenOpensNoteAndRouteDetailsWhichOpenNoteChangeDestinationAndStop() {
        // Gives the loaded booking object a note before the note button is tapped.
        val (activity, host) = bookingInNavHost()
        (host.childFragmentManager.primaryNavigationFragment as BookingFragment).bookingViewModel.bookingUiState.value.booking!!.notes = "Ring twice"
        host.tap(R.id.btnDriverNote, R.id.driversNoteFragment)
        host.navController.popBackStack()
        host.tap(R.id.txtAddress, R.id.routeDetailsFragment)
        val details = host.childFragmentManager.primaryNavigationFragment as RouteDetailsFragment
        // Route details lists every waypoint address in order, one per line.
        assertEquals("Republic Street 1\nTower Road 52\nTriq Villegaignon 3", details.binding!!.txtRoute.text.toString())
        // Each button on route details opens its page, and popping back returns to route details
        // for the next button.
        for ((button, destination) in listOf(R.id.btnDriversNote to R.id.driversNoteFragment,
                R.id.btnChangeDestination to R.id.changeDestinationFragment, R.id.btnStop to R.id.stopFragment)) {
            host.tap(button, destination)
            host.navController.popBackStack()
        }
        // finish is enough here, because the controller is also destroyed in @After.
        activity.finish()
    }

    /**
     * The remote config value comes from a temporary properties file. The property is cleared in
     * finally so that later tests do not read it.
     */
    @Test
    fun routeDetailsDeclineDialogCallsTheControlRoom() {
        val values = java.io.File.createTempFile("remote", ".properties").apply { writeText("control_room_tel_number=+356 2100 0000\n") }
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, values.path)
        try {
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
            val (activity, host) = bookingInNavHost()
            host.tap(R.id.txtAddress, R.id.routeDetailsFragment)
            (host.childFragmentManager.primaryNavigationFragment as RouteDetailsFragment).binding!!.btnDecline.performClick()
            val dialog = ShadowDialog.getLatestDialog()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // the submit button ignores taps within a second
            dialog.findViewById<View>(R.id.btnSubmit).performClick()
            // The configured "+356 2100 0000" is dialled without spaces, and the dialog closes.
            assertEquals("tel:+35621000000", shadowOf(activity).nextStartedActivity.data.toString())
            assertFalse(dialog.isShowing)
            activity.finish()
        } finally {
            System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
        }
    }

    /**
     * Tapping the stops count opens stop details, which must list every route address.
     */
    @Test
    fun stopsCountOpensStopDetailsListingEveryWaypoint() {
        val (activity, host) = bookingInNavHost()
        host.tap(R.id.txtAddressStops, R.id.stopDetailsFragment)
        compose.waitForIdle()
        route.forEach { compose.onNodeWithText(it[0] as String).assertExists() }
        activity.finish()
    }
}
