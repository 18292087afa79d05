/*
 * JUnit and Robolectric helpers for tests against a local HTTP backend. BackendRule starts the
 * server and points the app's backend URL and connection probe at it through system properties.
 * idleUntil pumps the main looper while background work goes on. The shift helpers, used after
 * login, put the driver on shift on the server and in preferences, and can open MainActivity.
 */
package com.evnevik.driver

import android.content.ComponentName
import android.os.Looper
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import com.evnevik.driver.feature.main.ui.MainActivity
import di.AppComponent
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import prefs.PreferenceStore
import result.Success
import backend.BackendStandIn
import connection.ConnectionLiveData
import okhttp3.HttpUrl.Companion.toHttpUrl
import bridge.ProviderBridge.Companion.BACKEND_URL_PROPERTY
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** The backend stand-in on loopback, with the app pointed at it for one test. */
class BackendRule : ExternalResource() {
    val backend = BackendStandIn(null)

    override fun before() {
        backend.start()
        System.setProperty(BACKEND_URL_PROPERTY, backend.url())
        // The internet probe reaches this machine: the stand-in's port.
        System.setProperty(ConnectionLiveData.PROBE_PROPERTY, backend.url().toHttpUrl().let { "${it.host}:${it.port}" })
    }

    override fun after() {
        backend.shutdown()
        // Both properties are reset to one fixed loopback address instead of being cleared, so
        // they stay set after the server is gone.
        System.setProperty(BACKEND_URL_PROPERTY, "http://127.0.0.1:9/")
        System.setProperty(ConnectionLiveData.PROBE_PROPERTY, "127.0.0.1:9")
    }
}

/** Runs the main looper (and lets background work go on) until [done] holds, or fails after [timeoutMs]. */
fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    // The condition is checked after each idle, so the looper always runs at least once. A
    // timeoutMs of 0 or less fails at once.
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Sleeping between checks gives IO threads time to progress.
        Thread.sleep(20)
    }
    fail("condition not reached in $timeoutMs ms")
}

/** For a logged-in driver: a shift on [vehicleId] started on the stand-in and stored as the app's; returns its id. */
fun startedShift(app: EvneVikApp, vehicleId: String): Int {
    val component = app.getComponent() as AppComponent
    val shifts = AppComponent.shiftRepository(component)
    // Blocks on IO while the shift is created to run from now until one hour later. createShift
    // must return Success, or the cast throws and the test fails.
    return runBlocking(Dispatchers.IO) {
        val id = (shifts.createShift(Instant.now().toString(), Instant.now().plusSeconds(3600).toString(), vehicleId) as Success).data
        (component.preferencesProvider.get() as PreferenceStore).putInt(id, "pref_shift_id")
        shifts.updateShiftStatus("STARTED")
        id
    }
}

/**
 * For a logged-in driver: a started shift on [vehicleId] (see [startedShift]), then the driver
 * screen opened (the online service is never bound here). Returns the shift id and the screen;
 * the caller closes it.
 */
fun onShiftAtTheDriverScreen(app: EvneVikApp, vehicleId: String = "3"): Pair<Int, ActivityController<MainActivity>> {
    val shiftId = startedShift(app, vehicleId)
    // Binding to DriverOnlineService then fails, so MainActivity runs without the service.
    shadowOf(app).declareComponentUnbindable(ComponentName(app, DriverOnlineService::class.java))
    // setup() takes the activity through create, start and resume and makes it visible.
    return shiftId to Robolectric.buildActivity(MainActivity::class.java).setup()
}
