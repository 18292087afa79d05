/*
 * Wraps a context-taking location-settings check so that its failure arrives as an
 * IntentSenderRequest, the form an activity-result launcher accepts.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.utils

import android.content.Context
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.common.api.ResolvableApiException

/**
 * [checkLocationSetting] called on a context: when Play services can switch location on, hands the
 * request for its dialog to [onLocationReady]; [onPermissionMissing] runs when the settings already hold.
 */
fun Context.checkLocationSetting(onLocationReady: (IntentSenderRequest) -> Unit, onPermissionMissing: () -> Unit): Unit =
    checkSettingsOf(this, onLocationReady, onPermissionMissing)

/**
 * Exceptions other than ResolvableApiException reach this lambda and are ignored; e.resolution is
 * the PendingIntent that the request wraps.
 */
private fun checkSettingsOf(context: Context, onLocationReady: (IntentSenderRequest) -> Unit, onPermissionMissing: () -> Unit) =
    checkLocationSetting(context, { e: Exception ->
        if (e is ResolvableApiException) onLocationReady(IntentSenderRequest.Builder(e.resolution).build())
    }, onPermissionMissing)
