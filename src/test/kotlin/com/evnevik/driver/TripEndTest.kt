/*
 * Drives the end of a trip against the server from BackendRule. A logged-in driver with a booking
 * at drop-off is taken through the meter, trip details, payment, fare review and cancel screens,
 * using Robolectric views and the compose rule, and each test checks what the server stored. Most
 * tests open TripEndHostActivity and load a booking into its BookingViewModel through atDropOff.
 * The others start the full MainActivity through driverScreen and let getBookings route the
 * booking. logIn runs before each test and leaves the tokens, shift id, tenant and cleared
 * database that every request and screen reads; screens opened with driverScreen are destroyed in
 * closeScreens.
 */
package com.evnevik.driver

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.tenant.TenantConfig2
import base.BaseLocaleActivity
import com.evnevik.driver.core.ui.view.ButtonSlider
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.PricingDetails
import com.evnevik.driver.data.model.event.booking.PricingModel
import com.evnevik.driver.data.model.tenant.TenantCurrency
import com.evnevik.driver.feature.booking.BookingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import android.Manifest
import android.location.LocationManager
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.feature.main.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import android.view.View
import ui.booking.TaxiMeterDirections
import ui.booking.TripDetailsDirections

/** Hosts the trip-end part of the graph the way MainActivity's nav host does. */
class TripEndHostActivity : BaseLocaleActivity() {
    /**
     * Looks up the NavHostFragment that onCreate puts into the content view. It fails with a cast
     * error if read before onCreate has placed it.
     */
    val navController: NavController
        get() = (supportFragmentManager.findFragmentById(android.R.id.content) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views inflated afterwards pick it up.
        setTheme(R.style.Theme_EvneVik)
        super.onCreate(savedInstanceState)
        // Only on a first start: after a recreation the fragment manager restores the host and its
        // graph itself.
        if (savedInstanceState == null) {
            val host = NavHostFragment()
            // commitNow attaches the host at once, so its navController exists for setGraph on the
            // next line. Marking it primary makes the host the fragment that findInDialog starts
            // from.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
            host.navController.setGraph(R.navigation.trip_end_graph, Bundle().apply { putString("bookingId", "") })
        }
    }
}

/**
 * Each test starts from the state logIn leaves. Tests that change TenantConfig2 restore it before
 * they end.
 */
@RunWith(RobolectricTestRunner::class)
class TripEndTest {
    /**
     * tripEnd is this rule's helper for creating bookings and reading back what the app sent, such
     * as status, price and fare review.
     */
    @get:Rule
    val rule = BackendRule()

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so every read returns the application of the test that is running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()
    private val tripEnd get() = rule.backend.tripEnd()

    /** partner1 (driver 102, sees prices) on shift 55, logged in through the stand-in. */
    @Before
    fun logIn() {
        // Logs in with a raw HTTP call instead of through the app, then stores the returned tokens
        // where the app reads them.
        val body = """{"username":"partner1","password":"5678","device_token":""}""".toRequestBody("application/json".toMediaType())
        val reply = OkHttpClient().newCall(Request.Builder().url(rule.backend.url() + "driver/login").post(body).build()).execute()
        val tokens = JSONObject(reply.body!!.string())
        // commit, not apply, so the values are written before any screen or request reads them.
        // Shift 55 is the shift these tests create their bookings on.
        app.getSharedPreferences("evnevik_prefs", Context.MODE_PRIVATE).edit()
            .putString("pref_access_token", tokens.getString("access_token"))
            .putString("pref_refresh_token", tokens.getString("refresh_token"))
            .putString("driver_role", tokens.getString("role"))
            .putInt("pref_shift_id", 55)
            .commit()
        // Blocks until the tenant is loaded, so it is in place before any screen opens.
        runBlocking(Dispatchers.IO) { app.tenantRepository.loadTenant() }
        // The app's database outlives a test; no booking of an earlier test may be the current one.
        runBlocking(Dispatchers.IO) { database.AppDatabase.getInstance(app).clearAllTables() }
        // As the start sets them from firebase_remote_defaults (refresh on).
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("ride_details_refresh_enabled" to true))
    }

    /** Opens the host with the stand-in's booking [id] loaded as the current booking; returns it and the activity. */
    private fun atDropOff(id: String): Pair<TripEndHostActivity, Booking> {
        // setup runs the activity through create, start and resume, so the nav host and its graph
        // exist when it returns.
        val activity = Robolectric.buildActivity(TripEndHostActivity::class.java).setup().get()
        // Scoped to the activity, so later ViewModelProvider(activity) calls return this same
        // instance.
        val viewModel = ViewModelProvider(activity)[BookingViewModel::class.java]
        // The load is asynchronous. Waiting for the matching id keeps an empty or earlier state
        // from passing the check.
        viewModel.getBookingById(id)
        idleUntil { viewModel.bookingUiState.value.booking?.bookingId == id }
        return activity to viewModel.bookingUiState.value.booking!!
    }

    /**
     * Reads booking_status from the server, not from the app's copy, so a wait on it only ends
     * once the app's request has arrived.
     */
    private fun status(id: String) = JSONObject(tripEnd.booking(id)).getString("booking_status")

    /**
     * Controllers of MainActivity screens opened through driverScreen. They are paused, stopped
     * and destroyed after each test so their work stops with it.
     */
    private val screens = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun closeScreens() = screens.forEach { it.pause().stop().destroy() }

    /** The driver screen (every permission given) on a new shift; returns the shift id and the screen. */
    private fun driverScreen(): Pair<Int, MainActivity> {
        // Grants location and notification permissions, turns location on and allows overlays
        // before the driver screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
        // Bookings meant for this screen are created on the returned shift id rather than on 55.
        val (shiftId, controller) = onShiftAtTheDriverScreen(app)
        screens += controller
        return shiftId to controller.get()
    }

    /** A fixed-price booking at drop-off paid by [payment], on its trip details as the online service's poll brings it. */
    private fun atTripDetails(payment: String): Pair<MainActivity, String> {
        val (shiftId, main) = driverScreen()
        // 2000 is the price that the tests later compare through formatPrice.
        val id = tripEnd.createBooking(102, shiftId, "CAB_ARRIVED_AT_DROPOFF", "PLATFORM_PRICING", null, payment, 2000, 0)
        // getBookings does the work the poll would do. The drop-off booking then routes
        // MainActivity to trip details (activeBookingFragment).
        main.bookingViewModel.getBookings()
        idleUntil { main.navController!!.currentDestination!!.id == R.id.activeBookingFragment }
        return main to id
    }

    /**
     * A meter booking starts at price 0. The fare typed on the meter must reach the server as 1250
     * minor units.
     */
    @Test
    fun taxiMeterBookingAtDropOffOpensTheMeterAndSubmitsTheFareInMinorUnits() {
        val id = tripEnd.createBooking(102, 55, "CAB_ARRIVED_AT_DROPOFF", "TAXI_METER_PRICING", false, "CASH", 0, 0)
        val (activity, booking) = atDropOff(id)
        // Navigated by hand, because this host does not choose the meter for a booking.
        activity.navController.navigate(TaxiMeterDirections(booking))
        assertEquals(R.id.taxiMeterFragment, activity.navController.currentDestination?.id)
        compose.waitForIdle()
        // The keys 1, 2, 5 and 0 enter 1250. performScrollTo brings each key into view before it
        // is clicked.
        listOf("1", "2", "5", "0").forEach { compose.onNodeWithText(it).performScrollTo().performClick() }
        compose.onNodeWithText("Submit fare").performScrollTo().performClick()
        // The fare is only sent after the confirm dialog is accepted.
        compose.onNodeWithText("Confirm").performClick()
        idleUntil { JSONObject(tripEnd.booking(id)).getInt("price") == 1250 }
        // The meter's effects run on compose frames: trip details opens once the saved booking is reloaded.
        idleUntil { compose.waitForIdle(); activity.navController.currentDestination?.id == R.id.activeBookingFragment }
        // Trip details shows the entered price to collect at once: this host has no poll to reload the booking.
        idleUntil { activity.findViewById<Button>(R.id.actionButton)?.text == "Collect" }
        // formatPrice(1250) uses the tenant's formatting, so the expected text follows whatever
        // tenant logIn loaded.
        assertEquals(booking.formatPrice(1250), activity.findViewById<android.widget.TextView>(R.id.textPrice).text.toString())
    }

    /**
     * The fixed price of 2000 shows on trip details, and a tap on Collect ends the trip on the
     * server.
     */
    @Test
    fun fixedPriceCashBookingOpensTripDetailsAndCollectCompletesIt() {
        val id = tripEnd.createBooking(102, 55, "CAB_ARRIVED_AT_DROPOFF", "PLATFORM_PRICING", null, "CASH", 2000, 0)
        val (activity, booking) = atDropOff(id)
        activity.navController.navigate(TripDetailsDirections(booking.bookingId))
        idleUntil { activity.findViewById<Button>(R.id.actionButton)?.text == "Collect" }
        assertEquals(booking.formatPrice(2000), activity.findViewById<android.widget.TextView>(R.id.textPrice).text.toString())
        activity.findViewById<Button>(R.id.actionButton).performClick()
        // TRIP_ENDED is read from the server, so the test passes only once the app's request has
        // landed.
        idleUntil { status(id) == "TRIP_ENDED" }
    }

    /**
     * With card payment, nothing can be finished until the server reports the booking as paid.
     */
    @Test
    fun electronicPaymentKeepsTheSliderAndTheButtonLockedUntilTheStandInReportsItPaid() {
        val (main, id) = atTripDetails("CARD")
        idleUntil { main.findViewById<Button>(R.id.actionButton)?.text == "Awaiting payment" }
        val slider = main.findViewById<ButtonSlider>(R.id.sliderButton)
        val button = main.findViewById<Button>(R.id.actionButton)
        // The assertion fails if either the slider or the button is enabled.
        assertFalse(slider.isEnabled || button.isEnabled)

        // markPaid changes only the server. The refresh tap makes the app reload the booking and
        // see the payment.
        tripEnd.markPaid(id)
        main.findViewById<Button>(R.id.btnRefresh).performClick()
        idleUntil { button.text == "Close" }
        assertTrue(slider.isEnabled && button.isEnabled)
    }

    /**
     * fare_review_enabled is switched on before the screen opens, so the review button is shown.
     */
    @Test
    fun fareReviewFromTheTripDetailsSendsTheChosenTypeAndComment() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("fare_review_enabled" to true))
        val (main, id) = atTripDetails("CASH")
        idleUntil { main.findViewById<View>(R.id.btnReview).isShown }
        main.findViewById<View>(R.id.btnReview).performClick()
        // Three review types are listed. The third row is the one the server records as
        // PRICE_IS_INACCURATE.
        idleUntil { main.findViewById<RecyclerView>(R.id.prineBexRecycler)?.childCount == 3 }
        main.findViewById<RecyclerView>(R.id.prineBexRecycler).getChildAt(2).performClick()
        idleUntil { findInDialog<EditText>(main, R.id.input_comment) != null }
        // Readable: the title fits on one line, not a letter a line.
        idleUntil { findInDialog<android.widget.TextView>(main, R.id.title)!!.run { width >= paint.measureText(text.toString()) } }
        findInDialog<EditText>(main, R.id.input_comment)!!.setText("Meter was off")
        findInDialog<Button>(main, R.id.btn_confirm)!!.performClick()
        // fareReview gives null until the app has sent a review, so this waits for the request
        // itself, not for the UI.
        idleUntil { tripEnd.fareReview(id) != null }
        val review = JSONObject(tripEnd.fareReview(id)!!)
        assertEquals("PRICE_IS_INACCURATE", review.getString("fare_review_type"))
        assertEquals("Meter was off", review.getString("driver_comment"))
        // The dialog stays open and replaces its title with the confirmation.
        idleUntil { findInDialog<android.widget.TextView>(main, R.id.title)?.text == "Your fare review was sent." }
    }

    /**
     * The second row takes the amount the rider paid. Typed as 8.29, it must reach the server as
     * 829.
     */
    @Test
    fun riderPaidLessSendsTheAmountPaidInWholeCents() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("fare_review_enabled" to true))
        val (main, id) = atTripDetails("CASH")
        idleUntil { main.findViewById<View>(R.id.btnReview).isShown }
        main.findViewById<View>(R.id.btnReview).performClick()
        idleUntil { main.findViewById<RecyclerView>(R.id.prineBexRecycler)?.childCount == 3 }
        main.findViewById<RecyclerView>(R.id.prineBexRecycler).getChildAt(1).performClick()
        idleUntil { findInDialog<EditText>(main, R.id.input_comment) != null }
        // 8.29 * 100 is 828.999... in a double: cut short, it would lose a cent.
        findInDialog<EditText>(main, R.id.input_comment)!!.setText("8.29")
        findInDialog<Button>(main, R.id.btn_confirm)!!.performClick()
        idleUntil { tripEnd.fareReview(id) != null }
        // 829 shows that the amount was rounded to whole cents rather than cut to 828.
        assertEquals(829, JSONObject(tripEnd.fareReview(id)!!).getInt("amount_collected"))
    }

    /**
     * An ACCEPTED booking that is cancelled through the dialog ends up RESERVED on the server.
     */
    @Test
    fun cancelSendsTheStatusTheWaitingRuleGives() {
        val id = tripEnd.createBooking(102, 55, "ACCEPTED", "PLATFORM_PRICING", null, "CASH", 2000, 0)
        val (activity, _) = atDropOff(id)
        // The host's graph holds the cancel dialog, so navigating with these directions opens it
        // over the loaded booking.
        activity.navController.navigate(ui.booking.CancelTripDirections(id))
        idleUntil { findInDialog<Button>(activity, R.id.btn_ok) != null }
        findInDialog<Button>(activity, R.id.btn_ok)!!.performClick()
        idleUntil { status(id) == "RESERVED" }
    }

    /**
     * Finds a view in the first dialog fragment of the host's current page. It returns null while
     * no dialog fragment exists or its dialog is not yet built, so idleUntil keeps waiting. The
     * cast to T is unchecked, so a wrong type fails where the result is used.
     */
    private fun <T : android.view.View> findInDialog(activity: androidx.fragment.app.FragmentActivity, id: Int): T? =
        (activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<androidx.fragment.app.DialogFragment>().firstOrNull()?.dialog?.findViewById(id))

    /**
     * TenantConfig2 is shared state. The test saves it and restores it in finally, whatever the
     * outcome, so later tests keep the loaded tenant.
     */
    @Test
    fun pricesFollowTheTenantsCurrencyAndSeparators() {
        val saved = Triple(TenantConfig2.currency, TenantConfig2.decimalSeparator, TenantConfig2.thousandsSeparator)
        try {
            // 123456 minor units with 2 digits is 1234.56. Grouped with '.' and split with ',', it
            // reads 1.234,56, and with false the symbol follows the amount.
            TenantConfig2.currency = TenantCurrency(2, "EUR", "€", false)
            TenantConfig2.decimalSeparator = ','
            TenantConfig2.thousandsSeparator = '.'
            assertEquals("1.234,56€", Booking(price = 123456).formatPrice())
            // With true the symbol comes first, and with the separators swapped the result is
            // £1,234.56.
            TenantConfig2.currency = TenantCurrency(2, "GBP", "£", true)
            TenantConfig2.decimalSeparator = '.'
            TenantConfig2.thousandsSeparator = ','
            assertEquals("£1,234.56", Booking(price = 123456).formatPrice())
        } finally {
            TenantConfig2.currency = saved.first
            TenantConfig2.decimalSeparator = saved.second
            TenantConfig2.thousandsSeparator = saved.third
        }
    }

    /**
     * Uses the live poll path once, then feeds made-up bookings to handleBooking to see where each
     * drop-off update lands.
     */
    @Test
    fun atDropOffTheDriverScreenOpensTheMeterOnlyForATaxiMeterBookingWithoutItsFinalPrice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
        val (shiftId, controller) = onShiftAtTheDriverScreen(app)
        val main = controller.get()
        // The current destination id of the main nav graph. It throws if there is none.
        fun at() = main.navController!!.currentDestination!!.id
        try {
            // A meter booking at drop-off reaches the driver screen as the online service's poll brings it.
            tripEnd.createBooking(102, shiftId, "CAB_ARRIVED_AT_DROPOFF", "TAXI_METER_PRICING", false, "CASH", 0, 0)
            main.bookingViewModel.getBookings()
            idleUntil { at() == R.id.taxiMeterFragment }

            // Only the pricing model and finalPriceUpdated differ between these bookings; all
            // other fields are left at their defaults.
            fun atDropOff(model: PricingModel?, finalPriceUpdated: Boolean?) = Booking(bookingId = "7",
                bookingStatus = BookingStatus.ARRIVED_AT_DROPOFF, pricingDetails = PricingDetails(null, model, null, finalPriceUpdated))
            // From the meter, a meter booking whose finalPriceUpdated is null moves on to trip
            // details.
            main.handleBooking(atDropOff(PricingModel.TAXI_METER_PRICING, null))
            assertEquals(R.id.activeBookingFragment, at())
            // Already on the trip details: a repeated drop-off update stays there.
            main.handleBooking(atDropOff(PricingModel.TAXI_METER_PRICING, false))
            assertEquals(R.id.activeBookingFragment, at())
            // Going back to the home page first shows that a platform-priced booking at drop-off
            // also opens trip details from a fresh start.
            main.navController!!.popBackStack(R.id.pageHomeFragment, false)
            main.handleBooking(atDropOff(PricingModel.PLATFORM_PRICING, false))
            assertEquals(R.id.activeBookingFragment, at())
        } finally {
            // Closed here rather than through screens, because this test opens its controller
            // directly.
            controller.pause().stop().destroy()
        }
    }
}
