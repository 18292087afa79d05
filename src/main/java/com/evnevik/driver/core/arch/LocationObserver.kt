/*
 * Ties fused location updates to a lifecycle. The constructor registers the observer, onStart
 * requests updates again while updatesEnabled is true, and onStop removes them from the one shared
 * listener. requestLocationUpdates first sends the last known location, if there is one, then
 * registers continuous updates on the main looper. stopTracking clears the flag, removes the
 * updates and detaches the observer from the lifecycle.
 */
package com.evnevik.driver.core.arch

import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

class LocationObserver(
    private val activity: FragmentActivity,
    private val owner: LifecycleOwner,
    private val listener: LocationCallback
) : DefaultLifecycleObserver {

    /**
     * Only onStart reads this flag, and requestLocationUpdates never sets it. Updates therefore
     * come back after a stop and start only if a caller has set it to true.
     */
    var updatesEnabled: Boolean = false

    private val locationRequest: LocationRequest =
        LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, LOCATION_INTERVAL)
            .setMinUpdateIntervalMillis(MIN_UPDATE_INTERVAL)
            .setMinUpdateDistanceMeters(LOCATION_MIN_DISTANCE)
            .build()
    private val locationClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(activity)
    }

    /**
     * This block runs after the property initializers above. If the owner is already started, the
     * lifecycle replays onStart here, and onStart then sees updatesEnabled still false.
     */
    init {
        owner.lifecycle.addObserver(this)
    }

    /** Unregisters the same listener that requestLocationUpdates registered. */
    override fun onStop(owner: LifecycleOwner) {
        locationClient.removeLocationUpdates(listener)
    }

    override fun onStart(owner: LifecycleOwner) {
        if (updatesEnabled) {
            requestLocationUpdates()
        }
    }

    @SuppressLint("MissingPermission")
    fun requestLocationUpdates() {
        // Below STARTED, for example after onStop, this returns without registering anything.
        // onStart calls it again later if updatesEnabled is true.
        if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return

        // Forward the current location once, then register for continuous updates.
        // A null last-known location is dropped, so the listener only ever receives non-empty
        // results from this one-shot read.
        locationClient.lastLocation.addOnSuccessListener(activity) { location: Location? ->
            if (location != null) {
                val result = LocationResult.create(listOf(location))
                listener.onLocationResult(result)
            }
        }

        locationClient.requestLocationUpdates(
            locationRequest,
            listener,
            Looper.getMainLooper()
        )
    }

    /** Stops the updates for good: they are removed and the lifecycle no longer restarts them. */
    fun stopTracking() {
        updatesEnabled = false
        locationClient.removeLocationUpdates(listener)
        owner.lifecycle.removeObserver(this)
    }

    private companion object {
        /**
         * This value and MIN_UPDATE_INTERVAL are in milliseconds; LOCATION_MIN_DISTANCE is in
         * meters.
         */
        private const val LOCATION_INTERVAL = 2000L
        private const val MIN_UPDATE_INTERVAL = 1000L
        private const val LOCATION_MIN_DISTANCE = 3f
    }
}
