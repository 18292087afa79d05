/*
 * Drives the map view model and the on-shift home screen under Robolectric against the backend
 * held by BackendRule, with every test first logged in by logIn. Some tests call MapViewModel
 * methods directly and poll its uiState through idleUntil. Others open the driver screen through
 * home(), tap its views, then check view state, stored preferences and the requests the backend
 * recorded. driverAt writes a location straight into the view model's mutable state, and the cab
 * and radius checks depend on it. FakeFusedLocation replaces LocationServices so a test can feed
 * the map fragment's location callbacks by hand and check that they are removed.
 */
package com.evnevik.driver

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.evnevik.driver.data.model.PriceSurgeArea
import com.evnevik.driver.feature.booking.ui.map.MapFragment
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.main.ui.custom.OnlineIdleHeatmapView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import com.evnevik.driver.feature.login.LoginViewModel
import com.google.android.gms.maps.model.LatLng
import di.ViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSettings
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MapTest {
    /**
     * placeCab, setShiftStatus and requests() below all act on this rule's backend.
     */
    @get:Rule
    val rule = BackendRule()

    /**
     * Read through a getter on every use, so each test sees the application instance Robolectric
     * built for that test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()
    /**
     * The same preference file the app writes its token, plate and radius into; tests both seed it
     * and read it back.
     */
    private val prefs get() = app.getSharedPreferences("evnevik_prefs", Context.MODE_PRIVATE)
    /**
     * Set in logIn; the home tests swap in the activity's own view model so their assertions
     * follow what the screen uses.
     */
    private lateinit var map: MapViewModel

    @Before
    fun logIn() {
        // Awaited on the IO dispatcher so the tenant is in place before login starts.
        runBlocking(Dispatchers.IO) { app.tenantRepository.loadTenant() }
        ViewModelFactory(app).create(LoginViewModel::class.java).login("driver1", "1234")
        // Login completes asynchronously; waiting for a non-blank access token keeps the view
        // model below from starting its calls unauthenticated. The empty default keeps the !! from
        // failing while no token is stored.
        idleUntil { prefs.getString("pref_access_token", "")!!.isNotBlank() }
        map = ViewModelFactory(app).create(MapViewModel::class.java)
    }

    /**
     * Skips real location updates: only lastDriverLocation changes, and update with copy keeps
     * every other field of the state.
     */
    private fun driverAt(lat: Double, lng: Double) {
        val fix = Location("fused").apply { latitude = lat; longitude = lng }
        map.mutableState.update { it.copy(lastDriverLocation = fix) }
    }

    @Test
    fun nearbyCabsReachMapStateWithoutOwnPlateAndStaleCabs() {
        // Storing the driver's own plate is what lets the map drop the cab with that plate.
        prefs.edit().putString("pref_number_plate", "EVN 101").commit()
        val now = System.currentTimeMillis()
        rule.backend.placeCab("EVN 101", 35.9001, 14.5150, "STANDARD", "IDLE", 7010, now)
        // This cab's fix is two hours older than the others, so the age check removes it.
        rule.backend.placeCab("EVN 401", 35.9010, 14.5160, "STANDARD", "IDLE", 7011, now - TimeUnit.HOURS.toMillis(2))
        driverAt(35.8989, 14.5146)
        map.loadDriverRadius()
        // radius stays null until the load returns; the backend gives this driver 5.
        idleUntil { map.uiState.value.radius != null }
        assertEquals(5, map.uiState.value.radius!!.radius)

        // Each status in the list adds the cabs in that state; the cabs that survive must also be
        // within the radius of the location set by driverAt.
        map.getVehicleLocations(listOf("JOB_AWAITING", "ACCEPTED", "PICKED_UP", "IDLE"))
        idleUntil { map.uiState.value.cabsOnMap != null }
        // Within 5 km: EVN 102 (IDLE) and EVN 201 (JOB_AWAITING); EVN 999 is off shift, EVN 301
        // is 10 km away, the own plate and the two-hour-old fix are dropped.
        assertEquals(
            setOf(LatLng(35.8997, 14.5147), LatLng(35.9122, 14.5043)),
            map.uiState.value.cabsOnMap!!.map { it.toLatLng() }.toSet()
        )

        // With only IDLE asked for, the JOB_AWAITING cab drops out and one position is left.
        map.getVehicleLocations(listOf("IDLE"))
        idleUntil { map.uiState.value.cabsOnMap != null }
        assertEquals(listOf(LatLng(35.8997, 14.5147)), map.uiState.value.cabsOnMap!!.map { it.toLatLng() })
    }

    @Test
    fun heatMapTogglesOnAndOff() {
        map.showHeatMap()
        idleUntil { map.isHeatmapVisible.value }
        // The heat values come back in the order the backend sent them.
        assertEquals(listOf(12, 7, 3), map.uiState.value.heatmap!!.map { it.heat })
        map.hideMapOverlays()
        idleUntil { !map.isHeatmapVisible.value }
        // Hiding clears the heatmap to null, not to an empty list.
        assertEquals(null, map.uiState.value.heatmap)
    }

    @Test
    fun radiusChangeReachesTheStandInOnlyWithinFleetLimits() {
        // The new radius goes to preferences and to the backend, and the reply also carries the
        // fleet maximum of 15.
        map.setDriverRadius(6)
        idleUntil { map.uiState.value.radius?.radius == 6 }
        assertEquals(6, prefs.getInt("pref_driver_radius", 0))
        assertEquals(15, map.uiState.value.radius!!.maxAllowedRadius)

        // Above the fleet maximum: refused, the shown radius stays.
        map.setDriverRadius(16)
        // 16 is one above the maximum, so the call ends in an error instead of a new radius.
        idleUntil { map.uiState.value.error != null }
        assertEquals(R.string.service_unavailable, map.uiState.value.error)
        assertEquals(6, map.uiState.value.radius!!.radius)

        // A fresh view model reads the radius back from the stand-in.
        prefs.edit().remove("pref_max_allowed_radius").commit()
        val again = ViewModelFactory(app).create(MapViewModel::class.java)
        again.loadDriverRadius()
        idleUntil { again.uiState.value.radius != null }
        assertEquals(6, again.uiState.value.radius!!.radius)
        // Requests are recorded as "METHOD path", so any non-GET ending in this path shows the
        // change was written to the backend and not only stored.
        assertTrue(rule.backend.requests().any { it.endsWith(" /driver/radius") && !it.startsWith("GET") })
    }

    /** The driver1 home screen on a started shift (vehicle 3, an XL), with location on and the permissions home asks for. */
    private fun home() = run {
        // Granting both permissions up front stops home from routing to the permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        ShadowSettings.setCanDrawOverlays(true)
        // The helper returns a pair; its second element is the activity controller.
        onShiftAtTheDriverScreen(app).second
    }

    @Test
    @Config(shadows = [FakeFusedLocation::class], instrumentedPackages = ["com.google.android.gms.location"])
    fun homeMapTakesTheFusedFixesWhileShown() {
        val screen = home()
        val main = screen.get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.customGMap) is MapFragment)
        // The fragment registers its callback only after it is shown, so the test waits for the
        // registration.
        idleUntil { FakeFusedLocation.callbacks.isNotEmpty() }
        val fix = Location("fused").apply { latitude = 35.8989; longitude = 14.5146; accuracy = 12f }
        // single() also checks that exactly one callback was registered.
        FakeFusedLocation.callbacks.single().onLocationResult(LocationResult.create(listOf(fix)))
        assertEquals(fix, main.mapViewModel.uiState.value.lastDriverLocation)

        screen.pause().stop()
        // After pause and stop, every registered callback must appear in the removed list, in the
        // same order.
        assertEquals(FakeFusedLocation.callbacks, FakeFusedLocation.removed)
        screen.destroy()
    }

    @Test
    fun homeOnAStartedShiftShowsSelectorAndRadiusAndFetchesSurgeAreas() {
        val screen = home()
        val main = screen.get()
        map = main.mapViewModel
        // isBusy going false marks the point where home has finished loading.
        idleUntil { map.uiState.value.radius != null && !main.mainViewModel.isBusy() }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btnOnlineIdle)!!.visibility)
        assertEquals(5, map.uiState.value.radius!!.radius)
        // The radius buttons show with the next map state that finds home not loading.
        driverAt(35.8989, 14.5146)
        idleUntil { main.findViewById<View>(R.id.containerRadius)!!.visibility == View.VISIBLE }
        // Google Maps never calls onMapReady under Robolectric: the map is marked ready, and the
        // home state of a refresh (fabA) starts the surge areas of vehicle 3, an XL.
        main.mainViewModel.mapReady = true
        // The click has to come after mapReady is set.
        main.findViewById<View>(R.id.fabA)!!.performClick()
        idleUntil { map.uiState.value.surgeAreas != null }
        // Only the XL area (the STANDARD one is a PERCENTAGE).
        assertEquals(PriceSurgeArea.SurgeType.FIXED, map.uiState.value.surgeAreas!!.single().surgeType)
        screen.pause().stop().destroy()
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun homeButtonsOnAStartedShiftAllFitA411dpScreenAndEachDoesItsJob() {
        val screen = home()
        val main = screen.get()
        idleUntil { main.findViewById<View>(R.id.btnOnlineIdle)!!.visibility == View.VISIBLE && !main.mainViewModel.isBusy() }
        // Shown: refresh (fabA), recenter, vehicle, refresh, auto-accept, trip categories, the selector.
        val row = main.findViewById<ViewGroup>(R.id.containerButtons)!!
        // Views without an id are left out of the count.
        val shown = (0 until row.childCount).map { row.getChildAt(it) }.filter { it.id != View.NO_ID && it.visibility == View.VISIBLE }
        assertEquals(7, shown.size)
        // Each shown button must have a width and fit inside the row; the != makes the selector
        // the only one without a click listener and every other button require one.
        shown.forEach { assertTrue(it.width > 0 && it.right <= row.width && it.hasOnClickListeners() != (it.id == R.id.btnOnlineIdle)) }
        // Clearing isCentered is what makes the recenter button appear.
        main.mapViewModel.mutableState.update { it.copy(isCentered = false) }
        idleUntil { main.findViewById<View>(R.id.btnRecenter)!!.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.btnRecenter)!!.performClick()
        assertTrue(main.mapViewModel.uiState.value.needRecenter)
        main.findViewById<View>(R.id.btnAutoAccept)!!.performClick()
        assertTrue(prefs.getBoolean("pref_auto_accept_enabled", false))
        main.findViewById<View>(R.id.btnRefresh)!!.performClick()
        // Refresh disables itself once tapped.
        assertFalse(main.findViewById<View>(R.id.btnRefresh)!!.isEnabled)
        main.findViewById<View>(R.id.btnTripCategories)!!.performClick()
        idleUntil { main.navController!!.currentDestination?.id == R.id.vehicleCategoriesFragment }
        screen.pause().stop().destroy()
    }

    @Test
    fun homeSelectorShowsCabsAndHeatMapAndRadiusStepsReachTheStandIn() {
        val screen = home()
        val main = screen.get()
        map = main.mapViewModel
        // The plate is stored before any cabs load, so the driver's own cab is filtered from the
        // first result.
        prefs.edit().putString("pref_number_plate", "EVN 101").commit()
        driverAt(35.8989, 14.5146)
        idleUntil { map.uiState.value.radius != null }
        // The selector's binding exposes its idle and heatmap text views for tapping.
        val selector = main.findViewById<OnlineIdleHeatmapView>(R.id.heatmap)!!.binding

        // Idle loads the cabs within the radius, minus the driver's own plate, which leaves one.
        selector.idleTextView.performClick()
        idleUntil { map.uiState.value.cabsOnMap != null }
        assertEquals(listOf(LatLng(35.8997, 14.5147)), map.uiState.value.cabsOnMap!!.map { it.toLatLng() })
        selector.heatmapTextView.performClick()
        idleUntil { map.isHeatmapVisible.value }

        // Next and previous each move the radius by one, from 5 to 6 and back.
        main.findViewById<View>(R.id.nextButton)!!.performClick()
        idleUntil { map.uiState.value.radius?.radius == 6 }
        main.findViewById<View>(R.id.prevButton)!!.performClick()
        idleUntil { map.uiState.value.radius?.radius == 5 }
        // Exactly two writes: one per step, with none sent for the initial load.
        assertEquals(2, rule.backend.requests().count { it.endsWith(" /driver/radius") && !it.startsWith("GET") })
        screen.pause().stop().destroy()
    }
}

/** Play services' fused location client: records the callbacks the app registers and removes. */
@Implements(LocationServices::class)
class FakeFusedLocation {
    companion object {
        /**
         * Every callback passed to requestLocationUpdates, in registration order.
         */
        val callbacks = mutableListOf<LocationCallback>()
        /**
         * Typed Any because the first argument of removeLocationUpdates is recorded exactly as
         * passed.
         */
        val removed = mutableListOf<Any>()

        /**
         * Robolectric shadow implementations of a static method must be static themselves, which
         * JvmStatic provides on the companion.
         */
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient =
            Proxy.newProxyInstance(activity.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, args ->
                when (method.name) {
                    "requestLocationUpdates" -> callbacks += args[1] as LocationCallback
                    "removeLocationUpdates" -> removed += args[0]
                }
                // Every call, recorded or not, returns an already completed Task holding a null
                // location.
                Tasks.forResult<Location?>(null)
            } as FusedLocationProviderClient
    }
}
