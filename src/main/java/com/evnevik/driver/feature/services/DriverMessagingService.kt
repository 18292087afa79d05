/*
 * Turns incoming push messages into a notification for the driver, in-app broadcasts and analytics
 * events, and keeps the push token registered. onCreate fills the repository and preference fields
 * by hand from the app component, and both onMessageReceived and onNewToken use them. Each message
 * is first offered to MoEPushHelper. If it does not claim the message, the payload's values are
 * matched against fixed type words, and those flags choose the notification channel, the local
 * broadcasts sent and the analytics event logged. Preferences shared with the rest of the app
 * carry the latest booking id, the start of the accept timer and the time of the last message.
 */
package com.evnevik.driver.feature.services

import com.evnevik.driver.feature.main.ui.MainActivity
import search.AnalyticsTracker.logEvent as trackEvent
import search.AnalyticsTracker.trackEventWithDuration
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evnevik.driver.R
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.EvneVikApp
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.moengage.firebase.MoEFireBaseHelper
import com.moengage.pushbase.MoEPushHelper
import dagger.hilt.android.AndroidEntryPoint
import di.AppComponent
import di.FeatureModule
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import prefs.PreferenceStore
import helpers.AppHelper

@AndroidEntryPoint
class DriverMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var driverRepository: DriverRepository

    @Inject
    lateinit var preferences: PreferenceStore

    /** Fills the injected fields from the app's component (nothing generates Hilt's injector here). */
    override fun onCreate() {
        super.onCreate()
        // The cast throws if the application is not an EvneVikApp or its component is not an
        // AppComponent. Both fields are lateinit, so this must run before any message or token
        // callback reads them.
        val component = (application as EvneVikApp).getComponent() as AppComponent
        driverRepository = FeatureModule.provideDriverRepository(FeatureModule(component))
        preferences = component.preferencesProvider.get() as PreferenceStore
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Messages that MoEPushHelper reports as its own are handed over whole and get none of the
        // notification, broadcast or analytics handling below.
        val from = MoEPushHelper.getInstance().isFromMoEngagePlatform(message.data)
        if (from) {
            MoEFireBaseHelper.getInstance().passPushPayload(applicationContext, message.data)
        } else {
            with(message.data) {
                // containsValue tests the payload's values for exact equality, not keys or
                // substrings, so a value of UPDATE_PAYMENT sets isPaymentUpdate but not
                // isBookingUpdate. Several flags can be true at once when the payload carries
                // several of these words in different fields.
                val isDispatch = containsValue("DISPATCH")
                val isUnDispatch = containsValue("UNDISPATCH")
                val isCancel = containsValue("CANCEL")
                val isScattering = containsValue("SCATTER")
                val isBookingUpdate = containsValue("UPDATE")
                val isCancel2 = containsValue("CANCEL")
                val isPaymentSuccess = containsValue("SUCCESSPAYMENT")
                val isPaymentUpdate = containsValue("UPDATE_PAYMENT")
                val isPaymentFailure = containsValue("FAILUREPAYMENT")
                val isFleetMinRadiusChange = containsValue("FLEET_MIN_RADIUS_CHANGE")
                val isDriverMaxRadiusChange = containsValue("MAX_DRIVER_RADIUS_CHANGE")
                val isShiftFinished = containsValue("SHIFT_ENDED")
                // Any of the four update or payment words routes the message to the payment
                // channel and sets the payment-update broadcast extra.
                val isPaymentMade = isBookingUpdate || isPaymentSuccess || isPaymentUpdate || isPaymentFailure

                // This is stored before the dispatch block below reads it, so a dispatch that
                // carries its own bookingId times that booking. A dispatch without one reuses the
                // id saved by an earlier message.
                if (containsKey("bookingId")) {
                    val bookingId = message.data["bookingId"] as String
                    preferences.putString("pref_most_recent_booking_id", bookingId)
                }

                // The first match wins: a payload with both DISPATCH and SCATTER goes to the
                // dispatch channel, and one with no dispatch, scatter or payment word goes to the
                // changes channel.
                val channelId = when {
                    isDispatch -> "evnevik_channel_dispatch6"
                    isScattering -> "evnevik_channel_scattering1"
                    isPaymentMade -> "evnevik_channel_payment"
                    else -> "evnevik_channel_changes"
                }

                val notificationTitle = message.notification?.title
                val notificationBody = message.notification?.body
                val remoteMessageTitle = if (containsKey("title")) getValue("title") else null
                val remoteMessageDetails = if (containsKey("message")) getValue("message") else null

                val intent = Intent(this@DriverMessagingService, MainActivity::class.java)
                // Tapping the notification opens MainActivity through a back stack built by
                // TaskStackBuilder. Request code 0 with FLAG_UPDATE_CURRENT means every
                // notification here shares and refreshes the same PendingIntent, and recent
                // Android versions require a mutability flag such as FLAG_IMMUTABLE.
                val pIntent: PendingIntent? = TaskStackBuilder.create(this@DriverMessagingService).run {
                    addNextIntent(intent)
                    getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                }

                // Notification payload wins, data fields are the fallback
                val title = notificationTitle ?: remoteMessageTitle
                // Title and body can both be null when neither source has them. The body also
                // feeds the big-text style and the broadcast below.
                val body = notificationBody ?: remoteMessageDetails

                val mNotificationBuilder = NotificationCompat.Builder(this@DriverMessagingService, channelId).also {
                    it.setContentTitle(title)
                    it.setContentText(body)
                    it.setSmallIcon(R.drawable.ic_stat_not_min_yellow_ic)
                    it.setStyle(NotificationCompat.BigTextStyle().bigText(body))
                    it.setPriority(NotificationCompat.PRIORITY_HIGH)
                    it.setColor(ContextCompat.getColor(this@DriverMessagingService, R.color.color_accent))
                    it.setAutoCancel(true)
                    it.setContentIntent(pIntent)
                }

                // Dispatch and scattering start the ring through an action_driver_service
                // broadcast with the flag set to true.
                if (isDispatch || isScattering) {
                    val ringtone = Intent("action_driver_service").putExtra("extra_ring_dispatch", true)
                    LocalBroadcastManager.getInstance(this@DriverMessagingService).sendBroadcast(ringtone)
                }

                // Records when the dispatch arrived and which booking it was for, under
                // pref_accept_timer and pref_accept_timer_booking_id.
                if (isDispatch) {
                    preferences.putLong(System.currentTimeMillis(), "pref_accept_timer")
                    val mostRecentBookingId = preferences.getString("pref_most_recent_booking_id", "")
                    preferences.putString("pref_accept_timer_booking_id", mostRecentBookingId)
                }

                // This stops the ring. It runs after the start block, so a payload carrying both
                // DISPATCH and CANCEL ends with the ring stopped.
                if (isUnDispatch || isCancel || isShiftFinished) {
                    val ringtone = Intent("action_driver_service").putExtra("extra_ring_dispatch", false)
                    LocalBroadcastManager.getInstance(this@DriverMessagingService).sendBroadcast(ringtone)
                }

                // Every message not handed to MoEPushHelper broadcasts action_new_notification
                // with these seven flags set to true or false. The extras added below are present
                // only when their case applies, so receivers find them absent rather than false.
                val broadcast = Intent().apply {
                    action = "action_new_notification"
                    putExtra("extra_is_dispatch", isDispatch)
                    putExtra("extra_is_undispatch", isUnDispatch)
                    putExtra("extra_scattering", isScattering)
                    putExtra("extra_is_cancel", isCancel2)
                    putExtra("extra_payment_update", isPaymentMade)
                    putExtra("extra_min_radius_update", isFleetMinRadiusChange)
                    putExtra("extra_max_radius_update", isDriverMaxRadiusChange)
                }
                if (isShiftFinished) {
                    broadcast.putExtra("extra_shift_ended", isShiftFinished)
                    val ringtone = Intent("action_driver_service").putExtra(
                        "extra_ring_dispatch",
                        false
                    )
                    LocalBroadcastManager.getInstance(this@DriverMessagingService).sendBroadcast(ringtone)
                }
                if (isBookingUpdate || isPaymentSuccess) {
                    broadcast.putExtra("extra_payment_success", isBookingUpdate || isPaymentSuccess)
                }
                if (isPaymentFailure) broadcast.putExtra("extra_payment_failure", isPaymentFailure)

                broadcast.putExtra("extra_notification_message", body)
                LocalBroadcastManager.getInstance(this@DriverMessagingService).sendBroadcast(broadcast)
                // The previous message time is read before it is overwritten. The undispatch
                // duration therefore counts from the last message of any kind handled here, and
                // with no stored stamp the default 0 makes it count from the epoch.
                val lastReceivedTime = preferences.getLong("pref_analytics_received_time", 0)
                preferences.putLong(System.currentTimeMillis(), "pref_analytics_received_time")
                // Only the first matching branch logs, so a dispatch that also carries UPDATE logs
                // dispatch_received alone. Cancel, shift-end and radius messages log nothing here.
                when {
                    isDispatch -> {
                        trackEvent(this@DriverMessagingService, "dispatch_received", null)
                    }
                    isUnDispatch -> {
                        val diff = System.currentTimeMillis() - lastReceivedTime
                        // Worked example: a previous stamp of 1,000,000 ms and a current time of
                        // 1,045,500 ms give 45,500 ms, which toSeconds truncates to 45.
                        val diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff).toInt()
                        trackEventWithDuration(diffSeconds, this@DriverMessagingService, "undispatch")
                    }
                    isScattering -> {
                        trackEvent(this@DriverMessagingService, "scattering_received", null)
                    }
                    isBookingUpdate -> {
                        trackEvent(this@DriverMessagingService, "booking_update_received", null)
                    }
                    isPaymentSuccess -> {
                        trackEvent(this@DriverMessagingService, "payment_success_received", null)
                    }
                    isPaymentUpdate -> {
                        trackEvent(this@DriverMessagingService, "payment_update_received", null)
                    }
                    isPaymentFailure -> {
                        trackEvent(this@DriverMessagingService, "payment_failure_received", null)
                    }
                }
                // The fixed id 1 means each new message replaces the notification still showing
                // rather than adding another.
                AppHelper.notificationManager(this@DriverMessagingService).notify(1, mNotificationBuilder.build())
            }
        }
    }

    override fun onNewToken(token: String) {
        // The token is always kept locally and always passed to MoEFireBaseHelper. The server copy
        // is updated only when a non-empty number plate is stored.
        preferences.putString("pref_firebase_token", token)
        val numberPlate = preferences.getString("pref_number_plate", "")
        if (numberPlate.isNotEmpty()) driverRepository.updateDeviceToken(token)
        MoEFireBaseHelper.getInstance().passPushToken(applicationContext, token)
    }
}
