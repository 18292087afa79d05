/*
 * Holds the driver's booking screen state and turns driver actions into repository calls.
 * bookingUiState combines the stored bookings, the scatter flow and three local flags (retry
 * count, accepting, can-confirm) into one eagerly shared BookingUiState. Most actions read the
 * current booking from its latest value instead of taking it as a parameter. Results go out either
 * as LiveData built per call or as BookingEvent values on a shared flow. Accept, scatter and
 * waiting timers are kept in PreferenceStore, keyed by booking or scatter id, so they survive the
 * view model being recreated; their durations come from remote config in seconds.
 */
package com.evnevik.driver.feature.booking

import errors.UiError
import com.evnevik.driver.data.model.waypoint.Passenger
import android.content.Context
import app.booking.ui.BookingActions
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import helpers.AppHelper
import com.evnevik.driver.data.model.DefaultNavigation
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.data.model.event.scatter.Scatter
import com.evnevik.driver.data.model.prineBex.PrineBexItem
import com.evnevik.driver.data.model.tenant.TenantConfig
import com.evnevik.driver.data.model.tenant.TenantGeoRestrictionPickup
import com.evnevik.driver.data.repository.booking.BookingRepositoryImpl
import com.evnevik.driver.data.repository.scattering.ScatteringRepositoryImpl
import com.evnevik.driver.data.repository.tenant.TenantRepository
import com.evnevik.driver.data.repository.vehicleLocation.VehicleLocationRepositoryImpl
import com.google.android.gms.maps.model.LatLng
import status.DriverStatusManager
import com.evnevik.driver.data.model.request.DriverLocationRequest
import result.Success
import result.DriverFailure
import result.Result2
import com.evnevik.driver.data.repository.shift.ShiftRepositoryImpl as ShiftRepository
import ui.booking.BookingUiState
import prefs.PreferenceStore
import java.util.concurrent.TimeUnit
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BookingViewModel(
        private val apiService: ShiftRepository,
        private val bookingRepository: BookingRepositoryImpl,
        val preferences: PreferenceStore,
        private val driverStatusManager: DriverStatusManager,
        private val scatteringRepository: ScatteringRepositoryImpl,
        private val tenantRepository: TenantRepository,
        private val vehicleLocationRepository: VehicleLocationRepositoryImpl
) : ViewModel() {

    /**
     * Starts as null, and resetRetryCount puts it back to null after each accept call.
     */
    private val retryCount = MutableStateFlow<Int?>(null)
    /**
     * Set by setAccepting and cleared at the start of confirmArrivedPickup; it only feeds
     * isAccepting in the combined UI state.
     */
    private val acceptingFlow = MutableStateFlow(false)
    /**
     * This goes false when an arrival confirmation starts and back to true once its request has
     * returned.
     */
    private val canConfirmFlow = MutableStateFlow(true)

    private val _selectedBookingFlow = MutableStateFlow<Booking?>(null)
    val selectedBookingState: StateFlow<Booking?> = _selectedBookingFlow

    /**
     * A MutableSharedFlow with no replay or buffer: emit suspends until every current collector
     * has taken the event, and an event sent while nobody collects is dropped. Each emit therefore
     * runs inside a coroutine.
     */
    private val eventFlow = MutableSharedFlow<BookingEvent>()
    val events = eventFlow.asSharedFlow()

    private val uiEventFlow = MutableSharedFlow<Unit>()

    /**
     * A change in any of the five sources rebuilds the whole state. The current booking is derived
     * from the same booking list each time through getCurrentBooking, so the two fields never
     * disagree. Eager sharing starts collecting when the view model is created and keeps the
     * latest value, which lets the action methods read bookingUiState.value synchronously. Reads
     * made before the first emission see the default BookingUiState().
     */
    val bookingUiState: StateFlow<BookingUiState> =
            combine(
                            bookingRepository.localDataSource.getAllBookings()
                                    .distinctUntilChanged(),
                            scatteringRepository.scatterFlow,
                            retryCount,
                            acceptingFlow,
                            canConfirmFlow
                    ) { bookings, scatter, retry, isAccepting, canConfirm ->
                        BookingUiState(
                            bookings = bookings,
                            booking = bookingRepository.getCurrentBooking(bookings),
                            scatter = scatter,
                            retryCount = retry,
                            isAccepting = isAccepting,
                            canConfirm = canConfirm
                        )
                    }
                    .stateIn(
                            viewModelScope,
                            SharingStarted.Eagerly,
                            BookingUiState()
                    )

    /**
     * Only one ETA collection runs at a time, because startEtaFetching cancels this job before
     * starting another.
     */
    private var etaFetchJob: Job? = null

    /**
     * Read from remote config once, when the view model is built, and converted from seconds to
     * milliseconds. calculateAcceptTimers reads remote config again instead of using this field.
     */
    val autoAcceptDurationMilliseconds =
            TimeUnit.SECONDS.toMillis(
                    AppHelper.remoteConfig().getLong("auto_accept_duration")
            )

    /**
     * Zero and negative durations are ignored, so an expired remaining timer of 0 never overwrites
     * the stored value.
     */
    fun saveAutoAcceptDuration(milliseconds: Long) {
        if (milliseconds > 0) {
                preferences.putLong(milliseconds, "auto_accept_duration")
        }
    }

    /**
     * Stores the full auto-accept duration from remote config, converted from seconds to
     * milliseconds. If the config value is zero or negative, nothing is stored.
     */
    fun startAutoAcceptTimer() {
        saveAutoAcceptDuration(
                TimeUnit.SECONDS.toMillis(
                        AppHelper.remoteConfig()
                                .getLong("auto_accept_duration")
                )
        )
    }

    /**
     * The liveData block runs once it gets an active observer, so the rejection is sent on
     * observation, not on the call itself. It emits true only for a Success result.
     */
    fun rejectBooking(booking: Booking): LiveData<Boolean> =
            liveData {
                    val isRejected = bookingRepository.rejectBooking(booking.bookingId, "-1") is Success
                    emit(isRejected)
                    // The reject event is emitted only when the rejection succeeded.
                    if (isRejected) notifyReject(booking)
            }

    fun notifyPaymentFailure() {
        viewModelScope.launch { eventFlow.emit(BookingEvent.PaymentFailed) }
    }

    /**
     * Determines whether the vehicle has arrived in the pickup location based on the vehicle's coordinate and the pickup coordinate
     * @return True if the distance to the pickup is not greater than the tenant's pickup geo restriction distance
     */
    suspend fun isArrivedAtPickup(): Boolean {
        // Distance in metres from the last vehicle location to the first waypoint. It is 0.0 when
        // there is no booking, no first waypoint or no vehicle location, and the check below then
        // counts those cases as arrived.
        val distance = getDistanceToPickup()

        val tenant = tenantRepository.getTenant()
        val tenantConfig: TenantConfig? = tenant?.config
        val tenantGeoRestrictionPickup: TenantGeoRestrictionPickup? = tenantConfig?.geoRestrictionPickup
        // With no tenant, config or restriction the limit is 0.0, so only a distance of exactly
        // 0.0 passes. Example: 42.7 m against a 50 m limit returns true.
        val minDistance = tenantGeoRestrictionPickup?.minDistanceToPickup ?: 0.0

        return distance <= minDistance
    }

    /**
     * Resolves delay time (in milliseconds) between now and the booking's pickup/start time.
     * Zero for ASAP bookings, at an intermediary waypoint, or once the pickup time has passed.
     */
    private fun getTimeUntilPickup(booking: Booking): Long {
        return if (booking.asap || booking.isCabArrivedAtIntermediaryWaypoint()) {
            0
        } else {
            val startingTime = booking.pickupTimeMillis
            val now = System.currentTimeMillis()

            // Example: pickupTimeMillis 1000000 with now at 970000 gives 30000. A pickup time
            // already past gives a negative delay, which is clamped to 0.
            val delay = startingTime - now

            if (delay > 0) delay else 0
        }
    }

    /**
     * Returns the current booking status: RESERVED while the booking is a request, before pickup time
     * or within the waiting grace period, NO_SHOW otherwise.
     */
    fun getBookingStatus(booking: Booking): BookingStatus {
        // An accepted booking is always RESERVED. Otherwise it is RESERVED while its pickup time
        // is still ahead, or while the time since the stored waiting start stays within the grace
        // period, extended by the stored arrival delay when that delay is non-zero. Past that it
        // is NO_SHOW.
        return if (booking.isAccepted()) {
            BookingStatus.RESERVED
        } else {
            // The grace period comes from the booking in seconds, and a missing value counts as no
            // grace at all.
            val gracePeriodMillis =
                    TimeUnit.SECONDS.toMillis(
                            booking.waitingTimes?.waitingTimeGracePeriods?.waitTimeGracePeriodPickUpSeconds
                                    ?.toLong() ?: 0L
                    )

            val arrivalDelayMillis = getArrivalDelayMillis(booking)

            // Non-zero only for a scheduled booking whose pickup time is still in the future,
            // never for ASAP bookings or at an intermediary waypoint.
            val isScheduledBookingWithinGracePrePickup = getTimeUntilPickup(booking) != 0L

            // Example: a 120 s grace period and an arrival delay of 60000 ms give a limit of
            // 180000 ms. A waiting start 150000 ms ago stays RESERVED, while one 200000 ms ago
            // gives NO_SHOW.
            if (isScheduledBookingWithinGracePrePickup ||
                    if (arrivalDelayMillis != 0L) {
                            // getWaitingTimeStart stores now when no start is saved, so the first
                            // status check after a reset starts the waiting clock and reads as
                            // within grace.
                            System.currentTimeMillis() - getWaitingTimeStart() <=
                                    (gracePeriodMillis + arrivalDelayMillis)
                    } else {
                            System.currentTimeMillis() - getWaitingTimeStart() <= gracePeriodMillis
                    }
            )
                    BookingStatus.RESERVED
            else BookingStatus.NO_SHOW
        }
    }

    /**
     * Both callbacks run in the view model's scope after the request returns. A failure passes its
     * message converted to text.
     */
    fun loadMaskedPhoneNumber(
            onSuccess: (String) -> Unit,
            onFailure: (String) -> Unit
    ) {
        viewModelScope.launch {
            when (val result = bookingRepository.getMaskedPhoneNumber()) {
                is Success -> onSuccess(result.data.targetPhoneNumber)
                is DriverFailure -> onFailure(result.message.toString())
            }
        }
    }

    fun disableAutoAccept() {
        preferences.putBoolean("pref_auto_accept_enabled", false)
    }

    /**
     * The call's return value is dropped, so new bookings reach the screen only through the local
     * store that bookingUiState collects.
     */
    fun getBookings() {
        viewModelScope.launch {
            bookingRepository.getBookings(false)
        }
    }

    fun resetRetryCount() {
        retryCount.update { null }
    }

    fun setAccepting(value: Boolean) {
        acceptingFlow.update { value }
    }

    /**
     * Any running collection is cancelled first. Calling this for a booking already at pickup, at
     * dropoff or at an intermediary waypoint therefore leaves no ETA collection running.
     */
    fun startEtaFetching(booking: Booking) {
        etaFetchJob?.cancel()

        if (booking.isArrivedAtDropoff() ||
                        booking.isArrivedAtPickup() ||
                        booking.isCabArrivedAtIntermediaryWaypoint()
        ) {
            return
        }

        etaFetchJob =
                viewModelScope.launch {
                    // Each ETA value is written back for the booking object captured when
                    // collection started. Collection lasts until the job is cancelled or the flow
                    // completes.
                    bookingRepository.fetchETA(booking.bookingId).collect { etaStamp ->
                        bookingRepository.updateETAStatus(booking, etaStamp)
                    }
                }
    }

    /**
     * Returns the launched Job, so callers can join or cancel it.
     */
    fun stopTripRequests(): Job = viewModelScope.launch {
        apiService.stopTripRequests()
    }

    /*
     * Updates fare review data that displays arriving waypoint on Confirm Arrival
     */
    fun updatePrineBex(prineBexItem: PrineBexItem): LiveData<Boolean> = liveData {
        // When there is no current booking nothing is emitted, and observers get no value at all.
        val booking = bookingUiState.value.booking ?: return@liveData
        val sent = bookingRepository.updatePrineBex(booking, prineBexItem) is Success
        // Trip details hide the review button for the booking whose review was sent.
        if (sent) preferences.putString("pref_fare_review_sent", booking.bookingId)
        emit(sent)
    }

    fun updateScatteringStatus(scatter: Scatter) {
        viewModelScope.launch {
            scatteringRepository.confirmScattering(scatter)
        }
    }

    /**
     * Accepts the booking with the given id
     */
    fun acceptTrip(context: Context, bookingId: String) {
        // The auto-accept duration is stored before the coroutine starts. The retry count is reset
        // after acceptBooking returns, whatever its outcome.
        startAutoAcceptTimer()
        viewModelScope.launch {
            bookingRepository.acceptBooking(context, bookingId)
            resetRetryCount()
        }
    }

    /**
     * Cancel an existing booking
     */
    fun cancelBooking() {
        viewModelScope.launch {
            // The status is worked out at cancel time, so for a booking that is not accepted,
            // getBookingStatus may also start the waiting clock.
            bookingUiState.value.booking?.let { bookingRepository.cancelBooking(it, getBookingStatus(it)) }
        }
    }

    // Blocks further confirmations until the current one is handled
    fun confirmArrivedPickup() {
        // canConfirm is switched off synchronously, before the coroutine runs, so the UI sees it
        // at once. The no-booking return and the normal path both switch it back on.
        setAccepting(false)
        canConfirmFlow.update { false }
        viewModelScope.launch {
            val booking = bookingUiState.value.booking ?: run { canConfirmFlow.update { true }; return@launch }
            // The distance is truncated to whole metres, so 37.9 is sent as 37. The last vehicle
            // location is sent when known and null otherwise.
            bookingRepository.confirmArriving(booking, getDistanceToPickup().toInt(), vehicleLocationRepository.lastVehicleLocation?.toLatLng()?.let { DriverLocationRequest(it.latitude, it.longitude) })
            canConfirmFlow.update { true }
            // ArrivedAtPickup is emitted only after the request returns and canConfirm has been
            // restored.
            eventFlow.emit(BookingEvent.ArrivedAtPickup)
        }
    }

    fun confirmArrivingStop() {
        // Uses the same canConfirm guard as confirmArrivedPickup but leaves the accepting flag
        // alone.
        canConfirmFlow.update { false }
        viewModelScope.launch {
            val booking = bookingUiState.value.booking ?: run { canConfirmFlow.update { true }; return@launch }
            bookingRepository.confirmArrivingWaypoint(booking)
            canConfirmFlow.update { true }
            eventFlow.emit(BookingEvent.ArrivedAtFirstMiddleWaypoint)
        }
    }

    fun advanceBooking() {
        // The branches are tested in order and only the first match runs. With no current booking,
        // or no matching state, nothing happens.
        val booking = bookingUiState.value.booking ?: return
        when {
            booking.isAccepted() -> sendRequest()
            booking.isArrivedAtPickup() -> confirmPickup()
            booking.isTripStarted() -> {
                if (booking.hasIntermediateWaypoints()) {
                    confirmArrivingStop()
                } else {
                    // Resetting the waiting start to 0 makes the next getWaitingTimeStart call
                    // treat it as unset and start a fresh clock at the dropoff.
                    preferences.putLong(0L, "pref_waiting_time_start")
                    confirmArrivingDropoff()
                }
            }
            booking.isCabArrivedAtIntermediaryWaypoint() -> moveNextStop()
            booking.isTripOngoing() -> {
                // One or zero uncompleted waypoints means the next stop is the dropoff. Example: 3
                // uncompleted waypoints lead to confirmArrivingStop, while 1 leads to
                // confirmArrivingDropoff.
                if (booking.getUncompletedWaypoints().size <= 1) {
                    preferences.putLong(0L, "pref_waiting_time_start")
                    confirmArrivingDropoff()
                } else {
                    confirmArrivingStop()
                }
            }
        }
    }

    private fun sendRequest() {
        // The four step helpers share one pattern. Each reads the current booking when its
        // coroutine runs and returns silently if there is none; otherwise it calls the repository
        // and emits its step event after the call returns.
        viewModelScope.launch {
            bookingRepository.sendRequest(bookingUiState.value.booking ?: return@launch)
            eventFlow.emit(BookingEvent.Requested)
        }
    }

    private fun confirmPickup() {
        viewModelScope.launch {
            bookingRepository.confirmPickup(bookingUiState.value.booking ?: return@launch)
            eventFlow.emit(BookingEvent.NavigatedFromPickup)
        }
    }

    private fun confirmArrivingDropoff() {
        viewModelScope.launch {
            bookingRepository.confirmArrivingDropOff(bookingUiState.value.booking ?: return@launch)
            eventFlow.emit(BookingEvent.ArrivedAtDropoff)
        }
    }

    private fun moveNextStop() {
        viewModelScope.launch {
            bookingRepository.moveToNextStop(bookingUiState.value.booking ?: return@launch)
            eventFlow.emit(BookingEvent.NavigatedFromWaypoint)
        }
    }

    fun endBooking(bookingId: String): LiveData<*> = liveData {
        // Emits whatever endBooking returns, unchanged, once the LiveData is observed.
        emit(bookingRepository.endBooking(bookingId))
    }

    /**
     * Detects arrival at the current scatter
     * @param location Current driver position
     */
    fun detectArrivingScatter(location: Location) {
        // Nothing happens without a current scatter.
        val scatter = bookingUiState.value.scatter

        if (scatter != null) {
            val scatterLocation = Location("").apply {
                latitude = scatter.latitude
                longitude = scatter.longitude
            }

            // distanceTo gives metres and is compared with the remote config radius. The
            // comparison is strict, so with a radius of 100 a distance of 99.5 m reports arrival
            // but exactly 100 m does not. Each location update inside the radius launches another
            // report.
            val distanceToScatter = location.distanceTo(scatterLocation)
            val scatterArrivalDistance =
                    AppHelper.remoteConfig()
                            .getLong("pickup_geofence_meter_radius")

            if (distanceToScatter < scatterArrivalDistance) {
                viewModelScope.launch {
                    scatteringRepository.detectedArrivingAtScatter(scatter)
                }
            }
        }
    }

    /**
     * Returns the stored waiting time start, initialising it to now when unset
     */
    fun getWaitingTimeStart(): Long {
        val waitingTimeStart = preferences.getLong("pref_waiting_time_start")
        // Zero counts as unset, both at first and after advanceBooking clears it before a dropoff.
        // The first read afterwards writes the current time, and later reads return that stored
        // time.
        if (waitingTimeStart == 0L) {
            val currentTime = System.currentTimeMillis()
            preferences.putLong(currentTime, "pref_waiting_time_start")
            return currentTime
        }
        return waitingTimeStart
    }

    fun getArrivalDelayMillis(booking: Booking): Long {
        // The stored arrival delay is returned unchanged only for scheduled bookings not at an
        // intermediary waypoint. getBookingStatus adds it to the grace period as milliseconds.
        return if (booking.asap || booking.isCabArrivedAtIntermediaryWaypoint()) {
            0
        } else {
            val arrivalDelayTimestamp =
                    preferences.getLong("pref_waiting_time_arrival_delay")

            arrivalDelayTimestamp
        }
    }

    fun getDefaultNavigation(): DefaultNavigation {
        // Any unknown or missing value falls back to Google Maps, the same as the default string.
        return when (preferences.getString("default_navigation", "gmaps_navigation")) {
            "gmaps_navigation" -> DefaultNavigation.GoogleMaps()
            "waze_navigation" -> DefaultNavigation.Waze()
            else -> DefaultNavigation.GoogleMaps()
        }
    }

    fun getDistanceToPickup(): Double {
        // Returns 0.0 when there is no booking, no first waypoint or no vehicle location, and
        // isArrivedAtPickup treats that as arrived.
        val booking = bookingUiState.value.booking ?: return 0.0

        val pickupWaypoint = booking.getFirstWaypoint() ?: return 0.0

        val pickupLatLong = LatLng(pickupWaypoint.latitude, pickupWaypoint.longitude)

        // Last known vehicle location
        val driverLatLong = vehicleLocationRepository.lastVehicleLocation?.toLatLng()
                ?: return 0.0

        // Haversine formula to calculate distance between two points
        val earthRadiusMeters = 6371009.0
        val lat1 = Math.toRadians(pickupLatLong.latitude)
        val lon1 = Math.toRadians(pickupLatLong.longitude)
        val lat2 = Math.toRadians(driverLatLong.latitude)
        val lon2 = Math.toRadians(driverLatLong.longitude)

        val dLat = lat1 - lat2
        val dLon = lon1 - lon2

        val haversine = sin(dLat / 2) * sin(dLat / 2) + cos(lat2) * (cos(lat1) * (sin(dLon / 2) * sin(dLon / 2)))
        // Great-circle distance on a sphere of radius 6371009 m. Example: two points 0.001 degrees
        // of latitude apart on the same meridian give 0.001 × π/180 × 6371009, which is about 111
        // m.
        val distance = asin(sqrt(haversine)) * 2.0 * earthRadiusMeters

        return distance
    }

    /**
     * Sets and retrieves the booking accept timer and its duration in milliseconds
     * @param booking Booking waiting to be accepted
     * @return Pair of the total timer duration and the remaining (or auto-accept) duration
     */
    fun calculateAcceptTimers(booking: Booking): Pair<Long, Long> {
        // The timer's start time and booking id are kept in preferences, so reopening the screen
        // for the same booking continues the countdown instead of restarting it.
        val bookingId = preferences.getString("pref_accept_timer_booking_id", "")

        val useAutoAcceptTimer = isAutoAcceptAllowed(booking)
        val autoAcceptDurationMillis =
                TimeUnit.SECONDS.toMillis(
                        AppHelper.remoteConfig().getLong("auto_accept_duration")
                )

        val remoteTimerMillis =
                TimeUnit.SECONDS.toMillis(
                        AppHelper.remoteConfig()
                                .getLong(
                                        if (booking.asap)
                                                "time_to_undispatch_asap"
                                        else
                                                "time_to_undispatch_prebook"
                                )
                )
        // Auto-accept uses the auto-accept duration. Otherwise the undispatch time for ASAP or
        // prebooked bookings is used, all read from remote config in seconds.
        val timerDuration =
                if (useAutoAcceptTimer) autoAcceptDurationMillis else remoteTimerMillis

        val savedTimer = preferences.getLong("pref_accept_timer")
        val now = System.currentTimeMillis()

        val elapsed = now - savedTimer
        val isSaveSameBookingId = bookingId == booking.bookingId

        var acceptTimer = 0L

        // Example: a 30000 ms timer started 12000 ms ago for the same booking leaves 18000, and
        // one started 45000 ms ago leaves 0. A different booking id restarts the clock at now and
        // returns the full duration, or 0 if that duration is not positive.
        if (isSaveSameBookingId) {
            val remainingDuration = timerDuration - elapsed

            acceptTimer =
                    if (remainingDuration > 0) {
                        remainingDuration
                    } else {
                        0L
                    }
        } else {
            preferences.putLong(now, "pref_accept_timer")
            preferences.putString("pref_accept_timer_booking_id", booking.bookingId)
            if (timerDuration > 0) {
                acceptTimer = timerDuration
            }
        }

        // saveAutoAcceptDuration ignores 0, so an expired timer leaves the earlier stored value in
        // place.
        if (useAutoAcceptTimer) {
            saveAutoAcceptDuration(acceptTimer)
        }

        // With auto-accept, the second value is read straight from sharedPreferences under
        // auto_accept_duration, where -1 marks a missing value and falls back to the remote config
        // duration. Without auto-accept, the second value is the remaining time itself.
        return if (useAutoAcceptTimer) {
            val storedValue =
                    preferences.sharedPreferences.getLong("auto_accept_duration", -1L)
            val fromRemoteConfig =
                    if (storedValue == -1L) {
                        val configValue =
                                TimeUnit.SECONDS.toMillis(
                                        AppHelper.remoteConfig()
                                                .getLong("auto_accept_duration")
                                )

                        configValue
                    } else {
                        storedValue
                    }
            Pair(timerDuration, fromRemoteConfig)
        } else {
            Pair(timerDuration, acceptTimer)
        }
    }

    /**
     * Sets and retrieves the scatter accept timer and its duration in milliseconds
     * @param scatter Scatter waiting to be accepted
     * @return Pair of the total timer duration and the remaining duration
     */
    fun calculateScatterAcceptTimers(scatter: Scatter): Pair<Long, Long> {
        // Persists its timer like calculateAcceptTimers but is keyed by the integer scatter id and
        // has no auto-accept branch. A new scatter restarts the clock with the full duration.
        // Example: a 20000 ms duration for the same scatter with 25000 ms elapsed returns (20000,
        // 0).
        val savedScatterId = preferences.getInt("pref_accept_timer_scatter_id")
        val timerDuration =
                TimeUnit.SECONDS.toMillis(
                        AppHelper.remoteConfig().getLong("time_to_accept_scattering")
                )
        val savedTimer = preferences.getLong("pref_accept_scatter_timer")
        val elapsed = System.currentTimeMillis() - savedTimer

        val remainingDuration =
                if (savedScatterId == scatter.id) {
                    timerDuration - elapsed
                } else {
                    preferences.putLong(System.currentTimeMillis(), "pref_accept_scatter_timer")
                    preferences.putInt(scatter.id, "pref_accept_timer_scatter_id")
                    timerDuration
                }

        return Pair(timerDuration, maxOf(0L, remainingDuration))
    }

    fun getDisabledAutoAcceptBookingId(): String {
        return preferences.getString("pref_disable_auto_accept_for_booking", "")
    }

    fun isAutoAcceptEnabled(): Boolean {
        return preferences.getBoolean("pref_auto_accept_enabled", false)
    }

    fun getBookingById(bookingId: String): Job =
            viewModelScope.launch {
                bookingRepository.getBookingById(bookingId)
            }

    fun isDriver(): Boolean {
        // Only the exact role string DRIVER counts, so a missing role reads as empty and is not a
        // driver.
        return preferences.getString("driver_role", "") == "DRIVER"
    }

    fun isNotDriver(): Boolean = !isDriver()

    /**
     * Ignores the given scatter and reloads the scattering allocations
     * @param scatter Scatter rejected by the driver
     */
    fun ignoreScatter(scatter: Scatter) {
        viewModelScope.launch {
            scatteringRepository.ignoreScatter(scatter)
            // The reload starts only after ignoreScatter returns, and join keeps this coroutine
            // alive until the reload finishes.
            getScatteringAllocations(false).join()
        }
    }

    fun getScatteringAllocations(updateMap: Boolean): Job {
        return viewModelScope.launch {
            scatteringRepository.getScatteringAllocations(updateMap)
        }
    }

    fun notifyReject(booking: Booking) {
        viewModelScope.launch {
            eventFlow.emit(BookingEvent.Undispatched(booking))
        }
    }

    /** Drops the current booking from the local store at once (undispatched or cancelled by a push). */
    fun clearCurrentBooking() {
        viewModelScope.launch {
            // Reads the current booking when the coroutine runs, not when the method is called.
            bookingUiState.value.booking?.let { bookingRepository.localDataSource.deleteBookingById(it.bookingId) }
        }
    }

    /** The booking waiting to be rejected with a reason (a decline from the widget); the accept screen clears it. */
    val state = MutableStateFlow<Booking?>(null)

    fun fetchEta(bookingId: String) = bookingRepository.fetchETA(bookingId)

    /**
     * All three conditions must hold: auto-accept is switched on, the user is a driver or the
     * booking is not optional, and auto-accept was not turned off for this booking id. Example: a
     * non-driver with an optional booking never gets auto-accept.
     */
    fun isAutoAcceptAllowed(booking: Booking): Boolean =
            isAutoAcceptEnabled() &&
                    (isDriver() || !booking.optional) &&
                    getDisabledAutoAcceptBookingId() != booking.bookingId

    /** The shift ended: the bookings kept for it are dropped. */
    fun onShiftEnded() {
        viewModelScope.launch { bookingRepository.localDataSource.deleteAllBookings() }
    }

    /** The masked number for calling [booking]'s passenger (the server answers for the current booking). */
    fun fetchPassengerPhoneNumber(booking: Booking, onSuccess: (String) -> Unit, onFailure: (UiError) -> Unit) {
        // The failure text is wrapped in a UiError before it reaches onFailure.
        loadMaskedPhoneNumber(onSuccess = onSuccess, onFailure = { onFailure(UiError(it)) })
    }

    /**
     * The number for calling a stop's [passenger]: the masked number the server gives for the current
     * booking; a passenger without a number is not looked up (as in BookingClickListener).
     */
    fun getPassengerPhoneNumber(passenger: Passenger, onSuccess: (String) -> Unit, onFailure: (UiError) -> Unit) {
        // The passenger's own number is only checked for being empty. The number handed to
        // onSuccess comes from the masked number request.
        if (passenger.phoneNumber.isEmpty()) {
            onFailure(UiError(textRes = R.string.passenger_phone_not_available))
            return
        }
        loadMaskedPhoneNumber(onSuccess = onSuccess, onFailure = { onFailure(UiError(it)) })
    }

    /** Prices and their breakdown are shown to everyone but employed drivers (as in the ride history). */
    val isPriceVisible: Boolean get() = isNotDriver()

    /** The shown booking is not the current one: the bookings are loaded again. */
    fun onBookingMismatch() = getBookings()

    /** The combined state carries no error of its own, so there is nothing to clear. */
    fun clearError() {}

    /** Fetches [bookingId] again (for its payment state); the stored copy updates bookingUiState. */
    fun refresh(bookingId: String): LiveData<Result2<Booking>> = liveData {
        // Emits the repository result unchanged, once the LiveData is observed.
        emit(bookingRepository.getBookingById(bookingId))
    }

    /** The name the booking screen's listeners read bookingUiState under. */
    val uiState: StateFlow<BookingUiState> get() = bookingUiState

    /** The control room call route details' decline dialog submits (RouteDetailsFragment places it). */
    val bookingActions = BookingActions()

    /** A driver location from the map screen (BookingEtaCollector kind 0): arrival at the scatter's landmark. */
    fun updateLocation(location: Location) = detectArrivingScatter(location)
}
