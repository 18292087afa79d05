package com.evnevik.driver

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import backend.GeocodeStandIn
import com.evnevik.driver.data.model.event.booking.Booking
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TripTest {
    @get:Rule
    val rule = BackendRule()
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend get() = rule.backend
    private val geocode = GeocodeStandIn()

    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()
    private val prefs get() = app.getSharedPreferences("evnevik_prefs", Context.MODE_PRIVATE)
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
        System.setProperty("evnevik.geocode.url", geocode.url())
        // The database object outlives each test's application: no booking of an earlier test may stay.
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance(app).clearAllTables() }
        runBlocking(Dispatchers.IO) { app.tenantRepository.loadTenant() }
        ViewModelFactory(app).create(LoginViewModel::class.java).login("driver1", "1234")
        idleUntil { prefs.getString("pref_access_token", "")!!.isNotBlank() }
        prefs.edit().putInt("pref_shift_id", 77).commit()
        bookingId = backend.createAcceptedBooking(77, "Maria Borg", route.map { it as Array<Any?> }.toTypedArray())
    }

    @After
    fun stopGeocode() {
        geocode.shutdown()
    }

    private fun driverAt(lat: Double, lng: Double) {
        val repository = (app.getComponent() as AppComponent).vehicleLocationProvider.get() as VehicleLocationRepositoryImpl
        repository.lastVehicleLocation = VehicleLocation(5, 0.0, 0, lat, lng, 0, 0.0, System.currentTimeMillis(), 0.0)
    }

    private fun hostBooking(): Pair<FragmentActivity, BookingFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = BookingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.bookingViewModel.getBookings()
        idleUntil { fragment.bookingViewModel.bookingUiState.value.booking != null }
        return activity to fragment
    }

    private fun status(fragment: BookingFragment) = fragment.bookingViewModel.bookingUiState.value.booking?.bookingStatus
    private fun serverStatus() = JsonParser.parseString(backend.booking(bookingId)).asJsonObject["booking_status"].asString
    private fun lastUpdate() = JsonParser.parseString(backend.statusUpdates().last()).asJsonObject

    @Test
    fun bookingScreenShowsPickupPassengerStopsAndSliderLabel() {
        val (_, fragment) = hostBooking()
        val binding = fragment.binding!!
        assertEquals("Republic Street 1", binding.txtAddress.text.toString())
        assertEquals("| 1 stops", binding.txtAddressStops.text.toString())
        assertTrue(binding.txtPassengerName.text.contains("Maria Borg"))
        assertEquals("Arrived at pickup", binding.sliderAction.text.toString())
        assertEquals(View.GONE, binding.txtNextBooking.visibility)
    }

    @Test
    fun arrivingWithinTheTenantRadiusSendsArrivalWithDistanceAndLocation() {
        driverAt(35.8962, 14.5080) // about 22 m from the pickup; the tenant allows 500 m
        val (_, fragment) = hostBooking()
        fragment.binding!!.sliderAction.performClick()
        idleUntil { status(fragment) == BookingStatus.ARRIVED_AT_PICKUP }
        val update = lastUpdate()
        assertEquals("CAB_ARRIVED_AT_PICKUP", update["status"].asString)
        assertEquals(22, update["distance_to_pick_up_at_arrived_at_pick_up"].asInt)
        assertEquals(35.8962, update["driver_location_coordinates_at_arrived_at_pick_up"].asJsonObject["latitude"].asDouble, 1e-6)
        assertEquals("Start trip", fragment.binding!!.sliderAction.text.toString())
    }

    @Test
    fun arrivingOutsideTheRadiusAsksFirstThenSendsOnYes() {
        driverAt(35.9130, 14.5040) // about 1.9 km away
        val (_, fragment) = hostBooking()
        fragment.binding!!.sliderAction.performClick()
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertTrue(backend.statusUpdates().isEmpty())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { status(fragment) == BookingStatus.ARRIVED_AT_PICKUP }
        assertTrue(lastUpdate()["distance_to_pick_up_at_arrived_at_pick_up"].asInt in 1800..2000)
    }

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
            BookingStatus.ARRIVED_AT_DROPOFF to ""
        )
        steps.forEach { (next, label) ->
            slider.performClick()
            idleUntil { status(fragment) == next && slider.text.toString() == label }
            assertEquals(next.value, serverStatus())
        }
    }

    @Test
    fun navigateOpensTheChosenAppOnTheNextWaypoint() {
        prefs.edit().putString("default_navigation", "waze_navigation").commit()
        val (activity, fragment) = hostBooking()
        fragment.binding!!.btnNavigate.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.waze", intent.`package`)
        assertEquals("https://waze.com/ul?ll=35.896,14.508&navigate=yes", intent.data.toString())
    }

    @Test
    fun callDialsTheMaskedNumber() {
        backend.setMaskedNumber("+356 2000 9999")
        val (activity, fragment) = hostBooking()
        fragment.binding!!.btnCallPassenger.performClick()
        var intent: Intent? = null
        idleUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        assertEquals(Intent.ACTION_DIAL, intent!!.action)
        assertEquals("tel:+35620009999", intent!!.data.toString())
    }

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
        idleUntil {
            note.findViewById<View>(R.id.actionSimParty).performClick()
            shadowOf(activity).nextStartedActivity?.data?.toString() == "tel:+35620009999"
        }
        note.findViewById<View>(R.id.actionChat).performClick()
        val sms = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:+35620009999", sms.data.toString())
    }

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
        val call = stop.findViewById<android.view.ViewGroup>(R.id.passengersContainer).getChildAt(0) as TextView
        assertEquals("Call Maria Borg", call.text.toString())
        call.performClick()
        var intent: Intent? = null
        idleUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        assertEquals("tel:+35620009999", intent!!.data.toString())
    }

    @Test
    fun changedDestinationReplacesTheDestinationNotThePickupAndCloses() {
        driverAt(35.8960, 14.5080)
        val (activity, booking) = hostBooking()
        val fragment = ChangeDestinationFragment()
        fragment.arguments = bundleOf("booking" to booking.bookingViewModel.bookingUiState.value.booking)
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit()
        idleUntil { fragment.binding != null }
        fragment.binding!!.addressInput.requestFocus()
        fragment.binding!!.addressInput.setText("spinola")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        idleUntil { fragment.binding!!.predictions.childCount == 1 }
        fragment.binding!!.predictions.getChildAt(0).performClick()
        idleUntil { fragment.binding!!.btnConfirm.isEnabled }
        fragment.binding!!.btnConfirm.performClick()
        idleUntil { !fragment.isAdded }
        val waypoints = JsonParser.parseString(backend.booking(bookingId)).asJsonObject["waypoints"].asJsonArray.map { it.asJsonObject }
        assertEquals(35.8960, waypoints[0]["lat"].asDouble, 1e-6)
        assertEquals(35.9190, waypoints[2]["lat"].asDouble, 1e-6)
        assertEquals("St. Julian's", waypoints[2]["locality"].asString)
    }

    @Test
    fun onTheMapAPinOutsideTheServiceAreaIsRefusedAndInsideItIsGeocoded() {
        driverAt(35.8960, 14.5080)
        val (activity, booking) = hostBooking()
        val fragment = ChangeDestinationFragment()
        fragment.arguments = bundleOf("booking" to booking.bookingViewModel.bookingUiState.value.booking)
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        fragment.binding!!.btnSelectOnMap.performClick()
        fragment.onCameraSettled(com.google.android.gms.maps.model.LatLng(48.85, 2.35))
        idleUntil { fragment.binding!!.infoText.text.isNotEmpty() }
        assertFalse(fragment.binding!!.btnConfirm.isEnabled)
        fragment.onCameraSettled(com.google.android.gms.maps.model.LatLng(35.8862, 14.4031))
        idleUntil { fragment.binding!!.btnConfirm.isEnabled }
        assertTrue(fragment.binding!!.addressText.text.contains("Triq Villegaignon"))
    }

    @Test
    fun waitingAtPickupStaysReservedWithinGraceThenBecomesNoShow() {
        val viewModel = ViewModelFactory(app).create(BookingViewModel::class.java)
        val booking = Booking(bookingId = "1", bookingStatus = BookingStatus.ARRIVED_AT_PICKUP, asap = true,
            waitingTimes = WaitingTimes(WaitingTimeGracePeriods(0, 120, 0), null))
        prefs.edit().putLong("pref_waiting_time_start", System.currentTimeMillis() - 100_000).commit()
        assertEquals(BookingStatus.RESERVED, viewModel.getBookingStatus(booking))
        prefs.edit().putLong("pref_waiting_time_start", System.currentTimeMillis() - 130_000).commit()
        assertEquals(BookingStatus.NO_SHOW, viewModel.getBookingStatus(booking))
        prefs.edit().putLong("pref_waiting_time_arrival_delay", 60_000).commit()
        assertEquals(BookingStatus.RESERVED, Booking(bookingId = "2", bookingStatus = BookingStatus.ARRIVED_AT_PICKUP,
            waitingTimes = booking.waitingTimes, pickupTime = "2020-01-01T00:00:00Z").let { viewModel.getBookingStatus(it) })
    }

    @Test
    fun nextWaypointIsTheFirstUncompletedInOrder() {
        val booking = Booking(waypoints = listOf(
            Waypoint(name = "drop", order = 2), Waypoint(name = "pickup", order = 0, completed = true),
            Waypoint(name = "stop", order = 1)))
        assertEquals("stop", booking.getNextUncompletedWaypoint()!!.name)
        assertEquals(1, booking.getStopCount())
    }

    private fun bookingInNavHost(): Pair<FragmentActivity, NavHostFragment> {
        val (activity, _) = hostBooking()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, host).commitNow()
        val nav = host.navController
        nav.setGraph(nav.navInflater.inflate(R.navigation.main_graph).apply { setStartDestination(R.id.bookingFragment) }, null)
        shadowOf(Looper.getMainLooper()).idle()
        return activity to host
    }

    private fun NavHostFragment.tap(id: Int, destination: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(destination, navController.currentDestination?.id)
        val args = childFragmentManager.primaryNavigationFragment!!.requireArguments().apply { classLoader = Booking::class.java.classLoader }
        assertEquals(bookingId, args.getParcelable<Booking>("booking")!!.bookingId)
    }

    @Test
    fun bookingScreenOpensNoteAndRouteDetailsWhichOpenNoteChangeDestinationAndStop() {
        val (activity, host) = bookingInNavHost()
        (host.childFragmentManager.primaryNavigationFragment as BookingFragment).bookingViewModel.bookingUiState.value.booking!!.notes = "Ring twice"
        host.tap(R.id.btnDriverNote, R.id.driversNoteFragment)
        host.navController.popBackStack()
        host.tap(R.id.txtAddress, R.id.routeDetailsFragment)
        val details = host.childFragmentManager.primaryNavigationFragment as RouteDetailsFragment
        assertEquals("Republic Street 1\nTower Road 52\nTriq Villegaignon 3", details.binding!!.txtRoute.text.toString())
        for ((button, destination) in listOf(R.id.btnDriversNote to R.id.driversNoteFragment,
                R.id.btnChangeDestination to R.id.changeDestinationFragment, R.id.btnStop to R.id.stopFragment)) {
            host.tap(button, destination)
            host.navController.popBackStack()
        }
        activity.finish()
    }

    @Test
    fun stopsCountOpensStopDetailsListingEveryWaypoint() {
        val (activity, host) = bookingInNavHost()
        host.tap(R.id.txtAddressStops, R.id.stopDetailsFragment)
        compose.waitForIdle()
        route.forEach { compose.onNodeWithText(it[0] as String).assertExists() }
        activity.finish()
    }
}
