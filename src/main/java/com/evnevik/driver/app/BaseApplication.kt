package com.evnevik.driver.app

import android.app.Application
import android.app.UiModeManager
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.room.withTransaction
import com.evnevik.driver.R
import com.evnevik.driver.data.api.datastore.DataStoreManager
import com.evnevik.driver.data.api.environment.EnvironmentManager
import com.evnevik.driver.data.repository.tenant.TenantRepository
import com.evnevik.driver.data.room.EvnevikDatabase
import com.evnevik.driver.data.utils.tenant.TenantFlavor
import com.evnevik.driver.feature.login.LoginActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.lokalise.sdk.Lokalise
import com.moengage.core.DataCenter
import com.moengage.core.MoEngage
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.config.NotificationConfig
import com.moengage.core.MoECoreHelper
import com.moengage.core.model.AppStatus
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import database.AppDatabase
import helpers.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import listeners.ConfigCompleteListener
import location.LocationSettings
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import prefs.PreferenceStore
import compat.SdkCompat
import com.google.android.gms.tasks.TaskExecutors
import app.tenant.TenantConfig2
import utils.AppUtils
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Subclasses must assign the four lateinit fields before calling super.onCreate, or the first
 * access throws UninitializedPropertyAccessException.
 */
abstract class BaseApplication : Application(), LocationSettings {

    lateinit var preferences: PreferenceStore
    lateinit var dataStoreManager: DataStoreManager
    lateinit var environmentManager: EnvironmentManager
    lateinit var tenantRepository: TenantRepository

    /**
     * Returns the MoEngage Api key for the current environment
     */
    abstract fun getApiKey(): String

    /**
     * Utility function to logout user from the application.
     * @param rebootApp Boolean flag to specify whether to restart the application completely or just open the login screen.
     *                  Will restart application if the value is true.
     */
    fun logOut(rebootApp : Boolean) {
        // Clear shared preferences
        preferences.sharedPreferences.edit().clear().apply()

        // MoEngage logout
        // The logout is skipped when the SDK was not initialised, for example when no API key was
        // set for this environment.
        MoECoreHelper.logoutUser(this)

        // Blocks the calling thread until the database cleanup, environment reset and activity
        // launch have all run; the work itself runs on the IO dispatcher, as Room refuses the main
        // thread.
        runBlocking(Dispatchers.IO) {
            val db = AppDatabase.getInstance(this@BaseApplication)

            // Fetch tenant and geometry entities
            val tenant = tenantRepository.observeTenants()

            val geometryInfo = tenantRepository.loadGeometry()
            db.clearAllTables()

            // Use withTransaction to delete entities
            tenant?.let {
                val tenantDao = tenantRepository.tenantDao
                db.withTransaction {
                    tenantDao.delete(it)
                }
            }

            geometryInfo?.let {
                val geometryDao = tenantRepository.geometryDao
                db.withTransaction {
                    geometryDao.delete(it)
                }
            }

            // The environment is re-read from the data store after the preferences are cleared, so
            // the flavor is reapplied for whatever value it now holds.
            val environment = AppUtils.parseEnvironment(
                environmentManager.dataStoreManager.getEnvironmentBlocking()
            )
            environmentManager.environment = environment
            TenantConfig2.applyFlavor(TenantFlavor.MALTA_EVNEVIK, environment)

            if (rebootApp)
            {
                // Restart app
                val intent = packageManager.getLaunchIntentForPackage(packageName)!!
                // The launch intent is asserted non-null; a package without a launcher activity
                // would throw here.
                startActivity(Intent.makeRestartActivityTask(intent.component))
            } else {
                // Launch login activity
                startActivity(
                    AppHelper.intentFor(this@BaseApplication, LoginActivity::class.java)
                        .setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    or Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                )
            }
        }
    }

    /**
     * Sets the Firebase Remote Config defaults from the XML resource, then fetches the remote values
     * with a minimum fetch interval of ten minutes; [function] is handed to the completion listener.
     */
    fun initRemoteConfig(function: () -> Unit) {
        // Firebase Remote Config
        val remoteConfig = AppHelper.remoteConfig()
        val context = this
        val defaults: MutableMap<String, String> = HashMap()
        try {
            val resources = context.resources
            if (resources == null) {
                Log.e(
                    "FirebaseRemoteConfig",
                    "Could not find the resources of the current context while trying to set defaults from an XML."
                )
            } else {
                val parser = resources.getXml(R.xml.firebase_remote_defaults)
                // Key and value are collected from TEXT events and committed only at the closing
                // entry tag, then reset so values never leak into the next entry.
                var key: String? = null
                var value: String? = null
                var currentTag: String? = null
                var eventType = parser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_TAG -> currentTag = parser.name
                        XmlPullParser.END_TAG -> {
                            if (parser.name == "entry") {
                                // An entry missing its key or value is logged and dropped instead
                                // of being stored with a null.
                                if (key != null && value != null) {
                                    defaults[key] = value
                                } else {
                                    Log.w(
                                        "FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag."
                                    )
                                }
                                key = null
                                value = null
                            }
                            // Clearing the tag after every end tag keeps whitespace text between
                            // elements from being assigned to key or value.
                            currentTag = null
                        }
                        XmlPullParser.TEXT -> {
                            if (currentTag != null) {
                                when (currentTag) {
                                    "key" -> key = parser.text
                                    "value" -> value = parser.text
                                    else -> Log.w(
                                        "FirebaseRemoteConfig",
                                        "Encountered an unexpected tag while parsing the defaults XML."
                                    )
                                }
                            }
                        }
                    }
                    // A parse or read error exits the loop, but entries already collected in
                    // defaults are still used below.
                    eventType = parser.next()
                }
            }
        } catch (e: XmlPullParserException) {
            Log.e(
                "FirebaseRemoteConfig",
                "Encountered an error while parsing the defaults XML file.",
                e
            )
        } catch (e: IOException) {
            Log.e(
                "FirebaseRemoteConfig",
                "Encountered an error while parsing the defaults XML file.",
                e
            )
        }
        // With no entries, or after a parse failure, the map is empty and no defaults are set.
        remoteConfig.setDefaultsAsync(defaults)
        // 10 minutes is 600 seconds; a fetch within that interval of the last one is served from
        // the cache.
        val minimumFetchInterval = TimeUnit.MINUTES.toSeconds(10)
        remoteConfig.fetch(minimumFetchInterval)
            .addOnCompleteListener(ConfigCompleteListener(0, remoteConfig, function))
    }

    override fun onCreate() {
        super.onCreate()

        // Firebase from the app's resource values (as its init provider does, where it runs)
        FirebaseApp.initializeApp(this)

        // Enable crash report collection
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // MoEngage Initialisation
        if (getApiKey().isNotBlank()) {
            val moEngage = MoEngage.Builder(this, getApiKey(), DataCenter.DATA_CENTER_2)
                .configureNotificationMetaData(
                    NotificationConfig(
                        R.drawable.ic_logo_dispatch,
                        R.drawable.ic_logo_dispatch,
                        R.color.colorPrimary,
                        true
                    )
                )
                .build()
            MoEngage.initialiseDefaultInstance(moEngage)
            // Handling APP INSTALL AND UPDATE
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // Equal install and update times mean the app has never been updated, so the event is
            // reported as an install.
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                MoEAnalyticsHelper.setAppStatus(this, AppStatus.INSTALL)
            } else {
                MoEAnalyticsHelper.setAppStatus(this, AppStatus.UPDATE)
            }
        }

        Lokalise.init(
            /* context= */this,
            /* sdkToken= */"YOUR_LOKALISE_SDK_TOKEN",
            /* projectID= */"YOUR_LOKALISE_PROJECT_ID"
        )

        // Check the app environment
        if (dataStoreManager.getEnvironmentBlocking() == "prod") {
            Lokalise.setPreRelease(false)
        } else {
            Lokalise.setPreRelease(true)
        }

        // theme selection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31 and above the night mode is set through the system UiModeManager; older
            // versions use the delegate below.
            val uiModeManager: UiModeManager? = ContextCompat.getSystemService(this, UiModeManager::class.java)
            if (uiModeManager != null) {
                val nightMode: Int = when (dataStoreManager.getThemeNameBlocking()) {
                    "theme_light" -> UiModeManager.MODE_NIGHT_NO
                    "theme_dark" -> UiModeManager.MODE_NIGHT_YES
                    else ->  UiModeManager.MODE_NIGHT_AUTO
                }
                uiModeManager.setApplicationNightMode(nightMode)
            }

        } else {
            // 1 = night mode off, 2 = night mode on, -1 = follow system
            val nightMode: Int = when (dataStoreManager.getThemeNameBlocking()) {
                "theme_light" -> 1
                "theme_dark" -> 2
                else -> -1
            }
            AppCompatDelegate.setDefaultNightMode(nightMode)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both channels are deleted first so they are recreated with the settings below, since
            // an existing channel keeps its old settings.
            SdkCompat.deleteLegacyDispatchChannel(AppHelper.notificationManager(this))
            SdkCompat.deleteScatteringChannel(AppHelper.notificationManager(this))

            // create dispatch notification channel
            SdkCompat.noop().also {
                SdkCompat.createDispatchChannel(getString(R.string.notification_channel_name_dispatch))
                    .also { channel ->

                        // enable lights and vibration
                        SdkCompat.enableLights(channel).also {
                            SdkCompat.enableVibration(channel)
                        }

                        // vibrate in eight cycles of 600 ms pause and 1000 ms vibration
                        val vibrationPattern = longArrayOf(
                            600,
                            1000,
                            600,
                            1000,
                            600,
                            1000,
                            600,
                            1000,
                            600,
                            1000,
                            600,
                            1000,
                            600,
                            1000,
                            600,
                            1000
                        )

                        // set channel vibration pattern to `vibrationPattern`
                        channel.vibrationPattern =
                            vibrationPattern
                        // Assigned twice with the same array; the second assignment has the same
                        // effect as the first.
                        channel.vibrationPattern =
                            vibrationPattern

                        // set channel description
                        channel.description = getString(R.string.notification_channel_description_dispatch)

                        // register / create channel in NotificationManager
                        AppHelper.notificationManager(this)
                            .createNotificationChannel(channel)
                    }
            }

            // create location notification channel
            SdkCompat.noop().also {
                SdkCompat.createLocationChannel(getString(R.string.notification_channel_name_location))
                    .also { channel ->

                        // set channel description
                        channel.description = getString(R.string.notification_channel_description_location)

                        // register / create channel in NotificationManager
                        AppHelper.notificationManager(this)
                            .createNotificationChannel(channel)
                    }
            }

            // create announcements notification channel
            SdkCompat.noop().also {
                SdkCompat.createChangesChannel(getString(R.string.notification_channel_name_announcements))
                    .also { channel ->

                        // set channel description
                        channel.description = getString(R.string.notification_channel_description_announcements)

                        // register / create channel in NotificationManager
                        AppHelper.notificationManager(this)
                            .createNotificationChannel(channel)
                    }
            }

            // create scattering notification channel
            SdkCompat.noop().also {
                SdkCompat.createScatteringChannel(getString(R.string.notification_channel_name_scattering))
                    .also { channel ->

                        // set channel description
                        channel.description = getString(R.string.notification_channel_description_scattering)

                        // Reassigns the sound with its current values and attributes.
                        channel.setSound(channel.sound, channel.audioAttributes)

                        // register / create channel in NotificationManager
                        AppHelper.notificationManager(this)
                            .createNotificationChannel(channel)
                    }
            }

            // create payment notification channel
            SdkCompat.createPaymentChannel(getString(R.string.notification_channel_name_payment)).also { channel ->
                channel.description = getString(R.string.notification_channel_description_payment)
                AppHelper.notificationManager(this).createNotificationChannel(channel)
            }
        }

        // Listen for the FCM token
        FirebaseMessaging.getInstance().token.run {
            addOnSuccessListener(TaskExecutors.MAIN_THREAD) { token ->
                preferences.putString("pref_firebase_token", token)
            }
        }

        // Apply the tenant flavor for the current environment
        val environment = AppUtils.parseEnvironment(
            environmentManager.dataStoreManager.getEnvironmentBlocking()
        )
        // Runs after the channels and SDKs so the tenant flavor matches the stored environment at
        // startup, as logOut does after clearing data.
        environmentManager.environment = environment
        TenantConfig2.applyFlavor(TenantFlavor.MALTA_EVNEVIK, environment)

        // region code set default
        TenantConfig2.defaultRegionCode = getString(R.string.region_code)
    }
}
