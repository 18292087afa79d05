package com.evnevik.driver.core.arch

import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import api.ApiOptionsDefaults
import api.LocationApi
import api.LocationPriority
import apicalls.ApiCallBuilder
import apicalls.ListenerKey
import map.LocationUpdateCallback
import checks.Preconditions
import app.support.SupportHelpers
import executors.CompletionExecutors
import support.CompatHelper
import fused.FusedLocationClient
import location.LocationClient
import location.LocationConstants
import location.LocationListenerType
import location.LocationRequestBuilder
import tasks.TaskExecutors
import tasks.TaskImpl
import util.CommonUtils

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult

class LocationObserver(
    private val activity: FragmentActivity,
    private val owner: LifecycleOwner,
    private val listener: LocationUpdateCallback
) : DefaultLifecycleObserver {

    var updatesEnabled: Boolean = false

    /**
     * Updates come at most every 2000 ms, never faster than every 1000 ms, and only after moving
     * at least 3 metres.
     */
    private val locationRequest: LocationRequest = LocationRequestBuilder(LOCATION_INTERVAL).run {
        // The priority is checked before it is assigned, so an invalid value fails here, at
        // construction, not later at request time.
        CommonUtils.checkPriority(PRIORITY_HIGH_ACCURACY)
        priority = PRIORITY_HIGH_ACCURACY
        setMinUpdateIntervalMillis(MIN_UPDATE_INTERVAL)
        setMinUpdateDistanceMeters(LOCATION_MIN_DISTANCE)
        build()
    }
    /**
     * Built lazily on first use, so the client is only created once the lifecycle callbacks or
     * requestLocationUpdates need it.
     */
    private val locationClient: LocationClient by lazy {
        // Read for its class initialisation only.
        LocationConstants.CLIENT_KEY
        val options = ApiOptionsDefaults.NO_OPTIONS
        val settings = LocationPriority.DEFAULT
        val api = FusedLocationClient.API
        FusedLocationClient(activity, activity, api, options, settings)
    }

    init {
        // Registering in init means every instance starts receiving lifecycle callbacks as soon as
        // it is constructed.
        owner.lifecycle.a(this)
    }

    /**
     * Unregisters the same listener that requestLocationUpdates registered, keyed by the listener
     * plus the simple name of LocationListenerType.
     */
    override fun k(owner: LifecycleOwner) {
        val client: LocationApi = locationClient as FusedLocationClient
        val listenerType = LocationListenerType::class.java.simpleName
        val listener = this.listener
        // Both checks run before the key is built, so a null listener or an empty type name fails
        // here instead of inside the client.
        Preconditions.checkNotNull(listener, "Listener must not be null")
        Preconditions.checkNotEmpty(listenerType, "Listener type must not be empty")
        client.doUnregisterEventListener(
            ListenerKey(listener, listenerType),
            2418
        ).continueWith(CompletionExecutors.DEFAULT, SupportHelpers.DEFAULT_CONTINUATION)
    }

    /**
     * Re-registers on this callback only when updatesEnabled is set, so a caller can keep updates
     * off across lifecycle changes.
     */
    override fun j(owner: LifecycleOwner) {
        if (updatesEnabled) {
            requestLocationUpdates()
        }
    }

    @SuppressLint("MissingPermission")
    fun requestLocationUpdates() {
        // Does nothing below STARTED, so no registration is made that the matching unregister
        // callback would not later remove.
        if (!owner.lifecycle.b().isAtLeast(Lifecycle.State.STARTED)) return

        // Forward the current location once, then register for continuous updates.
        val client: LocationApi = locationClient as FusedLocationClient
        val call = ApiCallBuilder()
        call.autoResolveMissingFeatures = true
        call.features = CompatHelper.LOCATION_FEATURES
        call.methodKey = 2414
        val task: TaskImpl = client.doRead(0, call.build())
        // A null last-known location is dropped, so the listener only ever receives non-empty
        // results from this one-shot read.
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { location: Location? ->
            if (location != null) {
                val result = LocationResult(listOf(location))
                listener.onLocationResult(result)
            }
        }

        (locationClient as FusedLocationClient).requestLocationUpdates(
            locationRequest,
            listener,
            Looper.getMainLooper()
        )
    }

    private companion object {
        private const val LOCATION_INTERVAL = 2000L
        private const val MIN_UPDATE_INTERVAL = 1000L
        private const val LOCATION_MIN_DISTANCE = 3f
        private const val PRIORITY_HIGH_ACCURACY = 100
    }
}
