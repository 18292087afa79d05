/*
 * Runs the app under Robolectric against a local backend and reports the screen it ends up on.
 * Before the test, the backend starts and two system properties point the app at it. After the
 * test, the backend shuts down. start() launches the launcher intent, then keeps waiting for the
 * current activity to start another and launches that one. The loop ends at the first activity
 * that starts nothing for about five seconds, and that activity is drawn to a PNG.
 */
package com.evnevik.driver

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import backend.BackendStandIn
import bridge.ProviderBridge.Companion.BACKEND_URL_PROPERTY
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): runs the app in its host, Robolectric, with the backend stand-in
 * on loopback. Launches the launcher activity, follows the activities it starts until one stays,
 * saves a screenshot of it to target/start-screen.png and prints which activity is shown.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    private val backend = BackendStandIn(null)

    @Before
    fun startBackend() {
        backend.start()
        System.setProperty(BACKEND_URL_PROPERTY, backend.url())
        System.setProperty(connection.ConnectionLiveData.PROBE_PROPERTY, backend.url().removePrefix("http://").trimEnd('/'))
    }

    @After
    fun stopBackend() {
        backend.shutdown()
    }

    @Test
    fun start() {
        val launcher = app().packageManager.getLaunchIntentForPackage(app().packageName)!!
        var activity: Activity = launch(launcher)
        while (true) {
            // A null from waitForNextActivity ends the loop, leaving the last launched activity as
            // the one shown.
            val next = waitForNextActivity(activity) ?: break
            activity = launch(next)
        }
        val view = activity.window.decorView
        // createBitmap rejects a zero width or height, so each is raised to at least 1.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Shown: ${activity.javaClass.name} (screenshot: ${file.absolutePath})")
    }

    private fun app() = androidx.test.core.app.ApplicationProvider.getApplicationContext<EvneVikApp>()

    private fun launch(intent: Intent): Activity {
        // Explicit intents carry their component, while implicit ones are resolved through the
        // package manager.
        val component = intent.component ?: intent.resolveActivity(app().packageManager)
        val type = Class.forName(component.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Lets the app run for a while; returns the next activity it started, if any. */
    private fun waitForNextActivity(activity: Activity): Intent? {
        // Fifty rounds of idling the main looper and sleeping 100 ms give an activity about five
        // seconds of wall time to start another.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }
}
