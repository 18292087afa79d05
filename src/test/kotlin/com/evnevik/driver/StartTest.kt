/*
 * Robolectric checks of app start-up and configuration that need no backend. They verify that the
 * splash activity resumes with Crashlytics collection on and the expected region code, and that
 * environment names parse. They also check that the data store keeps environment and theme under
 * separate keys, and that the notification channels are registered with their names.
 */
package com.evnevik.driver

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.tenant.TenantConfig2
import com.evnevik.driver.app.ui.splash.SplashActivity
import config.AppEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import utils.AppUtils

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = ApplicationProvider.getApplicationContext<EvneVikApp>()

    @Test
    fun appStartsAndShowsSplash() {
        // setup() takes the activity through resume, and the assertion checks that it is still
        // RESUMED rather than finishing.
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(activity.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED))
        assertTrue(com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        assertEquals("evneVik-MLT-all", TenantConfig2.regionCode)
    }

    @Test
    fun environmentNamesParse() {
        assertEquals(AppEnvironment.PROD, AppUtils.parseEnvironment("prod"))
        assertEquals(AppEnvironment.QA, AppUtils.parseEnvironment("qa"))
        assertEquals(AppEnvironment.DEV, AppUtils.parseEnvironment("dev"))
        assertEquals(AppEnvironment.STAGING, AppUtils.parseEnvironment("staging"))
        // Only lower-case names are recognised. "PROD" is expected to come back as STAGING.
        assertEquals(AppEnvironment.STAGING, AppUtils.parseEnvironment("PROD"))
    }

    @Test
    fun environmentAndThemeAreStoredApart() {
        val store = app.dataStoreManager
        try {
            kotlinx.coroutines.runBlocking {
                store.setEnvironment("qa")
                store.setThemeName("theme_dark")
            }
            assertEquals("qa", store.getEnvironmentBlocking())
            assertEquals("theme_dark", store.getThemeNameBlocking())
        } finally {
            kotlinx.coroutines.runBlocking {
                store.setEnvironment("prod")
                store.setThemeName("theme_auto")
            }
        }
    }

    @Test
    fun notificationChannelsCarryTheirNames() {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // assertNotNull uses the channel id as its message, so a missing channel fails with its id
        // named before name could be read from null.
        fun name(id: String) = assertNotNull(id, manager.getNotificationChannel(id)).let { manager.getNotificationChannel(id).name }
        // Each channel is looked up by the exact id the app registers, and its name is compared
        // with the app's string resource.
        assertEquals(app.getString(R.string.notification_channel_name_dispatch), name("evnevik_channel_dispatch6"))
        assertEquals(app.getString(R.string.notification_channel_name_location), name("evnevik_channel_location"))
        assertEquals(app.getString(R.string.notification_channel_name_announcements), name("evnevik_channel_changes"))
        assertEquals(app.getString(R.string.notification_channel_name_scattering), name("evnevik_channel_scattering1"))
        assertEquals(app.getString(R.string.notification_channel_name_payment), name("evnevik_channel_payment"))
    }
}
