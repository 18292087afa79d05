package com.evnevik.driver.app

import activity.ActivityUtils
import android.app.Application
import android.app.UiModeManager
import android.content.Intent
import android.content.SharedPreferences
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
import com.google.firebase.messaging.FirebaseMessaging
import com.lokalise.sdk.Lokalise
import com.moengage.core.DataCenter
import com.moengage.core.MoEngage
import com.moengage.core.internal.h_2
import com.moengage.core.model.AppStatus
import compat.NightModeDelegate
import content.ContextServices
import continuations.TaskContinuation
import contracts.AppContract
import crashlytics.CrashReporter
import data.SdkConfigBuilder
import app.booking.db.TenantGeometryDaoImpl
import database.DatabaseFactory
import defaults.DefaultsContainer
import firebase.AppRegistry
import helpers.AppHelper
import inapp.InAppDisplaySettings
import kotlinx.coroutines.runBlocking
import listeners.ConfigCompleteListener
import location.LocationSettings
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import prefs.PreferenceStore
import push.PlacementSettings
import compat.SdkCompat
import sdkconfig.SdkSettings
import taskutil.TaskResults
import tasks.CompletionSource
import tasks.MainExecutors
import app.tenant.TenantConfig2
import text.StringChecks
import tracking.TrackingProvider
import utils.AppUtils
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Subclasses must assign the four lateinit fields before calling super.onCreate, or the first
 * access throws UninitializedPropertyAccessException.
 */
abstract class BaseApplication : Application(), AppContract, LocationSettings {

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
        val sdkInstance = h_2.c
        // The tracking logout is skipped when the SDK instance is null, for example when no API
        // key was set for this environment.
        if (sdkInstance != null) {
            TrackingProvider.forInstance(sdkInstance).logout(this)
        }

        // Blocks the calling thread until the database cleanup, environment reset and activity
        // launch have all run.
        runBlocking {
            val db = DatabaseFactory.getDatabase(this@BaseApplication)

            // Fetch tenant and geometry entities
            val tenant = tenantRepository.observeTenants()

            val geometryInfo = tenantRepository.loadGeometry()
            db.e()

            // Use withTransaction to delete entities
            tenant?.let {
                val tenantDao = tenantRepository.tenantDao
                (tenantDao.database as EvnevikDatabase).withTransaction {
                    tenantDao.delete(it)
                }
            }

            geometryInfo?.let {
                val geometryDao = tenantRepository.geometryDao as TenantGeometryDaoImpl
                geometryDao.database.withTransaction {
                    geometryDao.delete(it)
                }
            }

            // The environment is re-read from the data store after the preferences are cleared, so
            // the flavor is reapplied for whatever value it now holds.
            val environment = AppUtils.parseEnvironment(
                environmentManager.dataStoreManager.getEnvironment()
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
        val context = remoteConfig.context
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
        val defaultsContainer = try {
            val builder = DefaultsContainer.newBuilder()
            // With no entries, or after a parse failure, the map is empty and an empty JSON object
            // is built.
            builder.configs = JSONObject(defaults as Map<*, *>)
            builder.build()
        } catch (e: JSONException) {
            Log.e(
                "FirebaseRemoteConfig",
                "The provided defaults map could not be processed.",
                e
            )
            TaskResults.completed(null)
            null
        }
        // The defaults are only cached when the container could be built; the fetch below runs
        // either way.
        if (defaultsContainer != null) {
            remoteConfig.defaultsCache.put(defaultsContainer)
                .continueOnSuccess(com.google.firebase.concurrent.a_2.a(), TaskContinuation(28))
        }
        // 10 minutes is 600 seconds; a fetch within that interval of the last one is served from
        // the cache.
        val minimumFetchInterval = TimeUnit.MINUTES.toSeconds(10)
        remoteConfig.fetchHandler.fetch(minimumFetchInterval)
            .continueOnSuccess(com.google.firebase.concurrent.a_2.a(), TaskContinuation(29))
            .addCompleteListener(ConfigCompleteListener(0, remoteConfig, function))
    }

    override fun onCreate() {
        super.onCreate()

        // Enable crash report collection
        val crashReporter = AppRegistry.getInstance().get(CrashReporter::class.java)
            ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
        val dataCollection = crashReporter.core.dataCollection
        // Locks on the same objects as dataCollection itself so the flag, the stored preference
        // and the task state change together.
        synchronized(dataCollection) {
            dataCollection.fromManifest = false
            dataCollection.collectionEnabled = true
            val editor = (dataCollection.preferences as SharedPreferences).edit()
            // Persisting the flag keeps collection enabled on later launches, not just this
            // process.
            editor.putBoolean("firebase_crashlytics_collection_enabled", true)
            editor.apply()
            synchronized(dataCollection.taskLock) {
                // If collection is enabled, the pending task is completed once; otherwise a
                // completed task is replaced with a fresh one so waiters block again.
                if (dataCollection.isCollectionEnabled()) {
                    if (!dataCollection.taskResolved) {
                        (dataCollection.collectionTask as CompletionSource).setResult(null)
                        dataCollection.taskResolved = true
                    }
                } else if (dataCollection.taskResolved) {
                    dataCollection.collectionTask = CompletionSource()
                    dataCollection.taskResolved = false
                }
            }
        }

        // MoEngage Initialisation
        if (!StringChecks.isBlank(getApiKey())) {
            val configBuilder = SdkConfigBuilder(this, getApiKey(), DataCenter.DATA_CENTER_2)
            val notificationSettings = PlacementSettings(
                R.drawable.ic_logo_dispatch,
                R.drawable.ic_logo_dispatch,
                R.color.colorPrimary,
                true
            )
            (configBuilder.settings as SdkSettings).pushSettings.notificationSettings = notificationSettings
            val inAppSettings = InAppDisplaySettings(2, false)
            (configBuilder.settings as SdkSettings).pushSettings.inAppSettings = inAppSettings
            val moEngage = MoEngage(configBuilder)
            MoEngage.b.a(moEngage)
            ActivityUtils.initialise()
            com.moengage.pushbase.a_2.d(this)
            // Handling APP INSTALL AND UPDATE
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // Equal install and update times mean the app has never been updated, so the event is
            // reported as an install.
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                val sdkInstance = h_2.c
                if (sdkInstance != null) {
                    TrackingProvider.forInstance(sdkInstance).trackAppStatus(this, AppStatus.INSTALL)
                }
            } else {
                val sdkInstance = h_2.c
                if (sdkInstance != null) {
                    TrackingProvider.forInstance(sdkInstance).trackAppStatus(this, AppStatus.UPDATE)
                }
            }
        }

        Lokalise.init(
            /* context= */this,
            /* sdkToken= */"YOUR_LOKALISE_SDK_TOKEN",
            /* projectID= */"YOUR_LOKALISE_PROJECT_ID"
        )

        // Check the app environment
        if (dataStoreManager.getEnvironment() == "prod") {
            Lokalise.setPreRelease(false)
        } else {
            Lokalise.setPreRelease(true)
        }

        // theme selection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31 and above the night mode is set through the system UiModeManager; older
            // versions use the delegate below.
            val uiModeManager: UiModeManager? = ContextServices.getSystemService(this, UiModeManager::class.java)
            if (uiModeManager != null) {
                val nightMode: Int = when (dataStoreManager.getThemeName()) {
                    "theme_light" -> UiModeManager.MODE_NIGHT_NO
                    "theme_dark" -> UiModeManager.MODE_NIGHT_YES
                    else ->  UiModeManager.MODE_NIGHT_AUTO
                }
                uiModeManager.setApplicationNightMode(nightMode)
            }

        } else {
            // 1 = night mode off, 2 = night mode on, -1 = follow system
            val nightMode: Int = when (dataStoreManager.getThemeName()) {
                "theme_light" -> 1
                "theme_dark" -> 2
                else -> -1
            }
            NightModeDelegate.setDefaultNightMode(nightMode)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both channels are deleted first so they are recreated with the settings below, since
            // an existing channel keeps its old settings.
            SdkCompat.deleteDispatchChannel(AppHelper.notificationManager(this))
            SdkCompat.deleteScatteringChannel(AppHelper.notificationManager(this))

            // create dispatch notification channel
            SdkCompat.noOp().also {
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
            SdkCompat.noOp().also {
                SdkCompat.createChangesChannel(getString(R.string.notification_channel_name_location))
                    .also { channel ->

                        // set channel description
                        channel.description = getString(R.string.notification_channel_description_location)

                        // register / create channel in NotificationManager
                        AppHelper.notificationManager(this)
                            .createNotificationChannel(channel)
                    }
            }

            // create announcements notification channel
            SdkCompat.noOp().also {
                SdkCompat.createLocationChannel(getString(R.string.notification_channel_name_announcements))
                    .also { channel ->

                        // set channel description
                        channel.description = getString(R.string.notification_channel_description_announcements)

                        // register / create channel in NotificationManager
                        AppHelper.notificationManager(this)
                            .createNotificationChannel(channel)
                    }
            }

            // create scattering notification channel
            SdkCompat.noOp().also {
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
        }

        // Listen for the FCM token
        FirebaseMessaging.getInstance().token.run {
            // The success listener builds the token string but does not log or store it.
            addSuccessListener(MainExecutors.main) { token ->
                "Firebase Token: $token"
            }
        }

        // Apply the tenant flavor for the current environment
        val environment = AppUtils.parseEnvironment(
            environmentManager.dataStoreManager.getEnvironment()
        )
        // Runs after the channels and SDKs so the tenant flavor matches the stored environment at
        // startup, as logOut does after clearing data.
        environmentManager.environment = environment
        TenantConfig2.applyFlavor(TenantFlavor.MALTA_EVNEVIK, environment)

        // region code set default
        TenantConfig2.defaultRegionCode = getString(R.string.region_code)
    }
}
