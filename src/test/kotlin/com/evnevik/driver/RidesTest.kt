/*
 * Robolectric and Compose UI tests of the ride history screen, run against the local backend that
 * BackendRule starts. Before each test, a login request is posted directly to the backend. Its
 * tokens and role are written into the app's preferences and the tenant is loaded, so every screen
 * opens already signed in. Tests seed finished bookings for driver 102 through ride(), open the
 * history either in RidesHostActivity or through the driver screen's bottom navigation, and then
 * poll the semantics tree for row texts. Every activity opened is recorded so the @After step can
 * tear it down.
 */
package com.evnevik.driver

import android.content.Context
import android.os.Bundle
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ApplicationProvider
import base.BaseLocaleActivity
import com.evnevik.driver.feature.trips.ui.RidesFragment
import formatting.PriceFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Hosts the ride history the way the main activity's history destination does. */
class RidesHostActivity : BaseLocaleActivity() {
    /**
     * Only hosts RidesFragment. The theme is set before super.onCreate so that it applies to every
     * view inflated afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_EvneVik)
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores RidesFragment itself, so a second replace is
        // skipped. commitNow attaches the fragment before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, RidesFragment()).commitNow()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class RidesTest {
    /**
     * Starts the backend that every request in the test reaches. The backend getter below reads it
     * through rule.backend.
     */
    @get:Rule
    val rule = BackendRule()

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Getters, not stored values, so each access reads the current application and backend.
     */
    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()
    private val backend get() = rule.backend

    /** partner1 (driver 102, not a DRIVER: sees the price breakdown), logged in through the stand-in. */
    @Before
    fun logIn() {
        // Logs in over HTTP, skipping the login screen, so each test starts from a stored session
        // of this driver.
        val body = """{"username":"partner1","password":"5678","device_token":""}""".toRequestBody("application/json".toMediaType())
        val reply = OkHttpClient().newCall(Request.Builder().url(backend.url() + "driver/login").post(body).build()).execute()
        val tokens = JSONObject(reply.body!!.string())
        // These keys are the ones the app reads for its session. commit() writes synchronously, so
        // the tokens are in place before any screen opens.
        app.getSharedPreferences("evnevik_prefs", Context.MODE_PRIVATE).edit()
            .putString("pref_access_token", tokens.getString("access_token"))
            .putString("pref_refresh_token", tokens.getString("refresh_token"))
            .putString("driver_role", tokens.getString("role"))
            .commit()
        // runBlocking on Dispatchers.IO waits for the tenant to load, so no screen opens before
        // the tenant data exists.
        runBlocking(Dispatchers.IO) { app.tenantRepository.loadTenant() }
    }

    /**
     * Adds a finished booking for driver 102 whose trip_ended time grows with n: n = 30 gives
     * 10:30 and n = 75 gives 11:15, so the ride number orders rides by end time. Every waypoint is
     * named "Pickup NN", because format(n) fills the %02d, and carries the stop as its address.
     * Latitude steps 0.01 per stop, the first waypoint is typed PICKUP and the rest DROPOFF.
     */
    private fun ride(n: Int, status: String, price: Int = 2500, duration: Long = 750, stops: List<String> = listOf("Airport", "Harbour")) =
        backend.addFinishedBooking(102, """
            {"booking_status":"$status","price":$price,"discount_value":0,"payment_type":"CASH","vehicle_type":"STANDARD",
             "pickup_time":"2026-12-01T10:00:00Z","trip_ended":"2026-12-01T${10 + n / 60}:${"%02d".format(n % 60)}:00Z",
             "duration":$duration,"cancellation_fee":null,"wait_time":null,
             "waypoints":[${stops.mapIndexed { i, stop -> """{"name":"Pickup %02d","address":"$stop","lat":${35.9 + i * 0.01},"lng":14.5,"order":$i,"type":"${if (i == 0) "PICKUP" else "DROPOFF"}"}""".format(n) }.joinToString(",")}]}
        """.trimIndent())

    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<RidesHostActivity>>()

    /** A screen left composing would keep Compose busy in the next test class. */
    @org.junit.After
    fun closeScreens() {
        // Runs pause, stop and destroy in lifecycle order for both lists. Destroying an activity
        // disposes its compositions.
        screens.forEach { it.pause().stop().destroy() }
        mainScreens.forEach { it.pause().stop().destroy() }
    }

    private fun openHistory() {
        // setup() runs create, start and resume and makes the activity visible, so the fragment is
        // composing when this returns.
        screens += Robolectric.buildActivity(RidesHostActivity::class.java).setup()
    }

    /** The driver screen on a started shift, then its bottom navigation's history item. */
    private fun openHistoryFromTheDriverScreen() {
        // Only the pair's second element, the activity controller, is used. It is added to
        // mainScreens so that @After destroys it.
        val main = onShiftAtTheDriverScreen(app).second
        mainScreens += main
        // Setting selectedItemId selects the item as a tap would, which navigates to the history
        // destination.
        main.get().findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.ridesFragment
    }

    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<com.evnevik.driver.feature.main.ui.MainActivity>>()

    /**
     * Polls for up to 15 seconds. waitUntil fails the test if the text never appears.
     */
    private fun waitForText(text: String) = compose.waitUntil(15000) { shown(text) }

    /**
     * Fetches all matching nodes, so it returns false instead of throwing when there is none, and
     * still works when several nodes share the text.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Requiring both properties singles out the vertically scrolling indexed list, so onNode finds
     * exactly one node even when other scrollable nodes are on screen.
     */
    private val verticalList = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

    @Test
    fun tripsTabListsCompletedRidesAndPagesPast25() {
        (1..30).forEach { ride(it, if (it % 2 == 0) "COMPLETED" else "TRIP_ENDED") }
        // Thirty rides are seeded: even-numbered ones COMPLETED, odd-numbered ones TRIP_ENDED, and
        // all are expected in this tab. Ride 30 ends last and is expected among the first rows.
        // Ride 05 is expected only after scrolling to row 24, the 25th row, which is where the
        // next page has to be requested.
        openHistory()
        waitForText("Pickup 30")
        compose.onNode(verticalList).performScrollToIndex(24)
        waitForText("Pickup 05")
        // Row 29 is the thirtieth and last row, so ride 01 can be there only once both pages are
        // in.
        compose.onNode(verticalList).performScrollToIndex(29)
        assertEquals(true, shown("Pickup 01"))
    }

    /** One ride of each finished status: each tab asks only for its statuses. */
    private fun oneOfEachStatus() = listOf("COMPLETED", "TRIP_ENDED", "CANCELLED", "REJECTED", "NO_SHOW", "DROPPED_OFF")
        .forEachIndexed { i, status -> ride(i + 1, status) }

    @Test
    fun cancelledTabListsTheCancelledOnes() {
        // Rides 1 to 6 get COMPLETED, TRIP_ENDED, CANCELLED, REJECTED, NO_SHOW and DROPPED_OFF in
        // that order, so the expected lists below can be read by status.
        oneOfEachStatus()
        openHistory()
        waitForText("Pickup 01")
        compose.onNodeWithText("Cancelled").performClick()
        // Ride 03 is the first CANCELLED ride. Waiting for it shows the cancelled page has arrived
        // before anything is checked.
        waitForText("Pickup 03")
        // Only CANCELLED, REJECTED and NO_SHOW (rides 3 to 5) belong in this tab, and DROPPED_OFF
        // (ride 6) appears in neither tab.
        assertEquals(listOf(false, false, true, true, true, false), (1..6).map { shown("Pickup %02d".format(it)) })
    }

    @Test
    fun tripsTabListsOnlyCompletedAndTripEnded() {
        oneOfEachStatus()
        openHistory()
        waitForText("Pickup 01")
        // Seeing one row proves the page arrived. Waiting for idle as well lets any further rows
        // compose, so the false entries are checked on a settled screen.
        compose.waitForIdle()
        assertEquals(listOf(true, true, false, false, false, false), (1..6).map { shown("Pickup %02d".format(it)) })
    }

    @Test
    fun fromTheDriverScreensHistoryTappingARideOpensItsDetailsWithPriceAndStops() {
        // Three stops, so the middle one is shown as a stop. In the data every waypoint after the
        // first is DROPOFF, yet only the last one is expected to be labelled Drop-off.
        ride(1, "COMPLETED", price = 2500, stops = listOf("Airport", "Hotel", "Harbour"))
        openHistoryFromTheDriverScreen()
        waitForText("Pickup 01")
        compose.onNodeWithText("Pickup 01").performClick()
        waitForText("Ride details")
        waitForText("Airport • Pickup")
        assertEquals(true, shown("Hotel • Stop"))
        assertEquals(true, shown("Harbour • Drop-off"))
        assertEquals(true, shown("Ride price"))
        // Compares against PriceFormatter's own output, so the test follows the app's price
        // format.
        assertEquals(true, shown(PriceFormatter.formatPrice(2500)))
        assertEquals(true, shown("Cash"))
    }

    /** The unselected tab has no indicator: its label is what stands out (contrast 4.5:1) from the bar at its corner. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theHistoryTabLabelsStandOutFromTheirBar() {
        // Draws the whole window into a bitmap with native graphics, then works out each pixel's
        // relative luminance inside the Cancelled label's bounds.
        openHistoryFromTheDriverScreen()
        waitForText("Cancelled")
        val screen = mainScreens.single().get().window.decorView
        val shot = android.graphics.Bitmap.createBitmap(screen.width, screen.height, android.graphics.Bitmap.Config.ARGB_8888)
        screen.draw(android.graphics.Canvas(shot))
        val tab = compose.onNodeWithText("Cancelled").fetchSemanticsNode().boundsInWindow
        // light[0] is the top-left pixel of the label's bounds and stands for the bar colour. Each
        // value is luminance plus 0.05, as in the WCAG contrast formula, so white gives 1.05 and
        // black 0.05.
        val light = (tab.left.toInt() until tab.right.toInt()).flatMap { x -> (tab.top.toInt() until tab.bottom.toInt()).map { y -> android.graphics.Color.luminance(shot.getPixel(x, y)) + 0.05f } }
        // Dividing the larger value by the smaller makes the order irrelevant. White against black
        // gives 1.05 / 0.05 = 21, and at least one pixel must reach 4.5.
        assertTrue(light.any { maxOf(it, light[0]) / minOf(it, light[0]) >= 4.5f })
    }

    @Test
    fun durationIsRoundedToTheNearestMinute() {
        // Read as seconds, 749 / 60 ≈ 12.48 rounds to 12 and 750 / 60 = 12.5 rounds up to 13, so
        // this pair pins the half-minute boundary.
        ride(1, "COMPLETED", duration = 749)
        ride(2, "COMPLETED", duration = 750)
        openHistory()
        waitForText("Pickup 01")
        compose.onNodeWithText("Pickup 01").performClick()
        waitForText("12 min duration")
        // Back returns from the details to the list, so the second ride can be opened.
        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("Pickup 02")
        compose.onNodeWithText("Pickup 02").performClick()
        waitForText("13 min duration")
    }

    @Test
    fun aFailedPageLoadShowsTheErrorMessage() {
        ride(1, "COMPLETED")
        // Shutting the backend down before the screen opens makes the first page request fail.
        backend.shutdown()
        openHistory()
        // Waits for any toast to appear, then compares its text with the app's string resource.
        compose.waitUntil(15000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast())
    }
}
