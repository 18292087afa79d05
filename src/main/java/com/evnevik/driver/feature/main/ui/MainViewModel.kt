/*
 * Holds the main screen's state in uiState and its one-off requests in events, both filled by
 * coroutines on viewModelScope. Creating the view model starts the initial load and a refresh at
 * the same time. refresh runs the status load, then the cash load, and then asks for the
 * onboarding state. getShift maps the ongoing shift onto the shift, online and heat-map flags that
 * refreshDriverRadius and isEndShiftAllowed read. Device-state ticks start only on the first call
 * to enableDeviceStateLooper.
 */
package com.evnevik.driver.feature.main.ui

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.evnevik.driver.R
import com.evnevik.driver.data.model.Statistics
import com.evnevik.driver.data.model.response.getOngoingShift.GetOngoingShiftError
import com.evnevik.driver.data.repository.booking.BookingRepositoryImpl
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.data.repository.shift.ShiftRepositoryImpl
import com.evnevik.driver.data.repository.tenant.TenantRepository
import com.evnevik.driver.data.repository.vehicleLocation.VehicleLocationRepositoryImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import location.LocationSettings
import prefs.PreferenceStore
import result.DriverFailure
import result.Success
import status.DriverStatusManager
import ui.AdyenOnboarding
import ui.HomeEvent
import ui.HomeUiState
import ui.RadiusHidden
import ui.RadiusVisible

/**
 * The activity-scoped view model of the main screen: the driver's shift and online state, profile,
 * cash collected and device-state ticks. app and application are the Application object (a
 * BaseApplication).
 */
class MainViewModel(
    val driverRepository: DriverRepository,
    val shiftRepository: ShiftRepositoryImpl,
    val preferences: PreferenceStore,
    val driverStatusManager: DriverStatusManager,
    val app: LocationSettings,
    val application: LocationSettings,
    val vehicleLocationRepository: VehicleLocationRepositoryImpl,
    val bookingRepository: BookingRepositoryImpl,
    val tenantRepository: TenantRepository,
) : ViewModel() {

    /**
     * Starts from the HomeUiState defaults. All writes go through update, which retries on
     * conflict, so concurrent coroutines do not lose each other's changes.
     */
    val uiState = MutableStateFlow(HomeUiState())

    /**
     * No replay: events emitted before the UI collects, such as those from the first refresh, are
     * dropped.
     */
    val events = MutableSharedFlow<HomeEvent>()

    /** Posted (with null) on every device-state tick; observers then read the device state. */
    internal val deviceStateMonitor = MutableLiveData<Unit?>()
    /**
     * The same LiveData, exposed read-only.
     */
    val statusUpdates: LiveData<Unit?> = deviceStateMonitor

    /**
     * The job is kept even after the loop ends, so the looper starts at most once per view model.
     */
    private var deviceStateLooper: Job? = null

    init {
        // Launched separately from refresh, so the two loads run side by side with no order
        // between them.
        viewModelScope.launch { initialLoadWork() }
        refresh()
    }

    /** Starts the device-state ticks once; they run until the view model is cleared. */
    fun enableDeviceStateLooper() {
        if (deviceStateLooper == null) {
            deviceStateLooper = viewModelScope.launch { deviceStateLooperWork() }
        }
    }

    /**
     * A missing role reads as "", which counts as not a driver.
     */
    fun isDriver() = preferences.getString("driver_role", "") == "DRIVER"

    /** Logging out clears the preferences, the access token with them. */
    fun isLoggedOut() = preferences.getString("pref_access_token", "").isBlank()

    /** Clears the error text once it has been shown. */
    fun messageDisplayed() = uiState.update { it.copy(errorRes = null) }

    fun setLoading(isLoading: Boolean) = uiState.update { it.copy(isLoading = isLoading) }

    fun setBottomNavigationVisible(show: Boolean) {
        viewModelScope.launch { toggleBottomAppBarWork(show) }
    }

    /** Reloads the shift (and with it the online state), the driver statistics and the cash collected. */
    fun refresh() {
        // The steps run in sequence in one coroutine: the cash load starts only after the status
        // load returns, and the onboarding request comes last.
        viewModelScope.launch {
            loadDriverStatusWork()
            fetchCashCollectedWork()
            // With the shift known, the account holder's onboarding state is asked for.
            events.emit(AdyenOnboarding)
        }
    }

    /** Asks for the driver radius: fetched while online, loaded while offline. */
    fun refreshDriverRadius() {
        viewModelScope.launch {
            // isOnline is nullable; null, meaning not yet known, counts as offline and asks for
            // the hidden radius.
            events.emit(if (uiState.value.isOnline == true) RadiusVisible(false) else RadiusHidden(false))
        }
    }

    fun statusTitle() = R.string.home_loading_status_title

    fun statusSubtitle() = R.string.home_loading_status_subtitle

    /**
     * The ongoing shift: a started shift means the driver is online, no shift means offline. The
     * home map's selector and heat map go with the started shift, and its surge areas with the
     * shift vehicle's type.
     */
    suspend fun getShift() {
        when (val result = shiftRepository.getOngoingShift()) {
            is Success -> uiState.update {
                // Any status other than STARTED counts as offline, with no active shift and no
                // heat map, even though shiftInfo is still set.
                val started = result.data.status == "STARTED"
                it.copy(
                    shiftInfo = result.data, isShiftActive = started, isOnline = started,
                    isHeatmapVisible = started, surgeAreaId = result.data.vehicle.vehicleType.code,
                )
            }

            is DriverFailure -> if (result.data is GetOngoingShiftError.Unavailable) {
                uiState.update { it.copy(shiftInfo = null, isShiftActive = false, isOnline = false, isHeatmapVisible = false) }
            }
        }
    }

    suspend fun getDriverStatistics() {
        val result = driverRepository.getDriverStatistics()
        if (result is Success) {
            // The cast throws if a Success carries anything other than Statistics.
            uiState.update { it.copy(statistics = result.data as Statistics) }
        }
    }

    /**
     * Each call returns a new LiveData, whose block runs only once that LiveData is observed.
     */
    fun getCategories() = liveData { fetchTripCategoriesWork(this@MainViewModel) }

    fun updateCategories(ids: List<String>) = liveData { updateTripCategoriesWork(this@MainViewModel, ids) }

    fun endShift() {
        viewModelScope.launch { endShiftWork() }
    }

    /**
     * Ends the shift; when the shift is gone from the state (ended, or already gone or unknown on
     * the server) the driver goes offline, and the main activity then stops the online service and
     * logs out (MainEventHandler). The error text is no test: the activity may have shown and
     * cleared it already.
     */
    fun endShiftAndLogout(activity: Activity) {
        viewModelScope.launch {
            uiState.update { it.copy(errorRes = null) }
            endShiftWork()
            // Whether shiftInfo is null after endShiftWork decides whether the driver is taken
            // offline.
            if (uiState.value.shiftInfo == null) {
                uiState.update { it.copy(isOnline = false) }
            }
        }
    }

    /**
     * Null counts as not allowed.
     */
    fun isEndShiftAllowed() = uiState.value.isShiftActive == true

    /**
     * Token uploads run on viewModelScope and stop when the view model is cleared.
     */
    val firebaseRepository = FirebaseRepository(driverRepository, viewModelScope)

    /** The heatmap stays enabled unless the home state says it is hidden. */
    val isHeatmapEnabled = uiState.map { it.isHeatmapVisible != false }

    /** Set by the map once it is laid out. */
    var mapReady = false

    fun isMapReady() = mapReady

    fun isBusy() = uiState.value.isLoading
}
