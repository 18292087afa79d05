/*
 * Gathers location and input helpers. checkLocationSetting asks Play Services whether device
 * location settings meet a high-accuracy request and answers through callbacks.
 * disableSplitMotionEvents lets only one pointer reach content at a time, and openAppSettings
 * opens this app's system settings page.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task

import kotlinx.coroutines.coroutineScope

fun checkLocationSetting(
    context: Context,
    onDisabled: ((Exception) -> Unit)?,
    onEnabled: () -> Unit
) {
    // The request asks for high accuracy every 2000 ms, but no more often than 1000 ms and only
    // for moves of at least 1 m. The settings check is judged against this request.
    val locationRequest: com.google.android.gms.location.LocationRequest =
        com.google.android.gms.location.LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY, 2000
        ).apply {
            setMinUpdateDistanceMeters(1f)
            setMinUpdateIntervalMillis(1000)
        }.build()
    val client: SettingsClient = LocationServices.getSettingsClient(context)
    val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
    val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())
    task.addOnSuccessListener { onEnabled() }
    // Both listeners fire asynchronously after this function returns, and a failure is dropped
    // when onDisabled is null.
    task.addOnFailureListener { exception -> onDisabled?.invoke(exception) }
}


// Once a pointer is down, events of every other pointer are consumed until that pointer is lifted
fun Modifier.disableSplitMotionEvents() = pointerInput(Unit) {
    coroutineScope {
        // A value of -1 means no pointer is tracked, and the first pointer pressed while none is
        // tracked becomes the owner.
        var firstPointer: Long = -1
        awaitPointerEventScope {
            while (true) {
                // The Initial pass sees events before child content does, so consuming them here
                // hides the extra pointers from that content.
                val event = awaitPointerEvent(PointerEventPass.Initial)
                event.changes.forEach {
                    if (it.pressed && firstPointer == -1L) {
                        firstPointer = it.id.value
                    } else if (!it.pressed && firstPointer == it.id.value) {
                        firstPointer = -1
                    }

                    // The owner's own release is not consumed. If pointer 0 is held and pointer 1
                    // goes down, 1 is consumed until 0 lifts, and then a still-held 1 becomes the
                    // owner.
                    if (it.id.value != firstPointer && firstPointer != -1L) {
                        it.consume()
                    }
                }
            }
        }
    }
}

fun openAppSettings(context: Context) {
    Intent(ACTION_APPLICATION_DETAILS_SETTINGS).also {
        // This flag lets a context that is not an Activity start the settings screen.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", context.packageName, null)
        it.data = uri
        context.startActivity(it)
    }
}
