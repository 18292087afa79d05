package com.evnevik.driver

import android.os.Looper
import backend.BackendStandIn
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
    }

    override fun after() {
        backend.shutdown()
        System.setProperty(BACKEND_URL_PROPERTY, "http://127.0.0.1:9/")
    }
}

/** Runs the main looper (and lets background work go on) until [done] holds, or fails after [timeoutMs]. */
fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("condition not reached in $timeoutMs ms")
}
