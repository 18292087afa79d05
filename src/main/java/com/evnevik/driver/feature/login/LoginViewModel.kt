/*
 * Drives the login screen: at startup it reports whether a session already exists, prefetches
 * vehicle types and runs a separate init job, and on login it gets a push token before handing the
 * credentials on. After sign-in, getOngoingShift reads the current shift. Based on the shift's
 * status and the stored role, it saves shift and vehicle details to preferences and
 * driverStatusManager, may start a scheduled shift, and posts either Done or a message. Outcomes
 * reach the screen as objects posted on events.
 */
package com.evnevik.driver.feature.login

import app.auth.AccessTokenRepository
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevik.driver.R
import com.evnevik.driver.data.api.environment.EnvironmentManager
import com.evnevik.driver.data.model.DriverProfile
import com.evnevik.driver.data.model.response.getOngoingShift.GetOngoingShiftError
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.data.repository.login.LoginRepository
import com.evnevik.driver.data.repository.tenant.TenantRepository
import com.evnevik.driver.data.repository.vehicleType.VehicleTypesRepositoryImpl
import com.google.firebase.messaging.FirebaseMessaging
import config.AppEnvironment
import status.DriverStatusManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.livedata.SingleLiveEvent
import location.LocationSettings
import loginevents.Done
import loginevents.EnvironmentSelectionEmpty
import loginevents.ShowMessage
import result.DriverFailure
import result.Success
import com.evnevik.driver.data.repository.shift.ShiftRepositoryImpl as ShiftRepository
import prefs.PreferenceStore
import app.api.EnvironmentUrls

class LoginViewModel(
    internal val loginRepository: LoginRepository,
    internal val driverRepository: DriverRepository,
    private val shiftRepository: ShiftRepository,
    internal val accessTokenRepository: AccessTokenRepository,
    internal val vehicleTypeRepository: VehicleTypesRepositoryImpl,
    internal val preferences: PreferenceStore,
    private val driverStatusManager: DriverStatusManager,
    private val appLogger: LocationSettings,
    internal val environmentManager: EnvironmentManager,
    val environmentUrls: EnvironmentUrls,
    internal val crashReporter: LocationSettings,
    internal val tenantRepository: TenantRepository,
) : ViewModel() {

    /**
     * Carries one-off screen events of any type, such as Done, EnvironmentSelectionEmpty,
     * ShowMessage or whatever emitAction is given.
     */
    val events = SingleLiveEvent<Any>()

    /**
     * Read once from environmentUrls when the view model is built, and nothing in this class
     * refreshes it.
     */
    val signUpUrl = MutableLiveData(environmentUrls.getBecomeDriverUrl())

    init {
        viewModelScope.launch {
            // Posted before the other startup work, so the screen learns at once whether a session
            // exists (Done) or not (EnvironmentSelectionEmpty).
            events.postValue(if (accessTokenRepository.isSignedIn) Done else EnvironmentSelectionEmpty)
            // Runs as a child coroutine on the IO dispatcher, so the init job on the next line
            // does not wait for the prefetch.
            launch(Dispatchers.IO) { vehicleTypeRepository.prefetchVehicleTypes() }
            LoginViewModelInitJob(this@LoginViewModel)(this)
        }
    }

    /** Logs in with the device's Firebase token, or with none when it can't be had. */
    fun login(username: String, password: String) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            val token = if (task.isSuccessful) task.result else preferences.getString("pref_firebase_token", "")
            LoginTokenCallback(this, username, password)(token)
        }
    }

    fun emitAction(action: Any) {
        // setValue delivers at once and, as LiveData requires, must be called on the main thread,
        // unlike the postValue calls elsewhere.
        events.setValue(action)
    }

    fun changeEnvironment(environment: AppEnvironment) {
        viewModelScope.launch { ChangeEnvironmentJob(this@LoginViewModel, environment)(this) }
    }

    internal suspend fun getOngoingShift(pinCode: String) {
        val response = shiftRepository.getOngoingShift()
        if (response is Success) {
            // The negated check holds only when the stored role is exactly "DRIVER", so only
            // drivers get name, surname, photo and ID card copied from the response; no role is
            // passed, so the stored role stays unchanged.
            if (isNotDriverRole().not()) saveDriverProfile(response.data.driver)
            when (response.data.status) {
                "STARTED" -> {
                    with(response.data) {
                        // The SCHEDULED branch below stores these same values before it starts the
                        // shift.
                        preferences.putInt(shiftId, "pref_shift_id")
                        driverStatusManager.shiftId = shiftId.toString()
                        preferences.putString("pref_pin_code", pinCode)
                        driverStatusManager.vehicleType = vehicle.vehicleType.code
                        preferences.putString("pref_number_plate", vehicle.numberPlate)
                    }
                    events.postValue(Done)
                    return
                }

                "SCHEDULED" -> {
                    with(response.data) {
                        preferences.putInt(shiftId, "pref_shift_id")
                        driverStatusManager.shiftId = shiftId.toString()
                        preferences.putString("pref_pin_code", pinCode)
                        driverStatusManager.vehicleType = vehicle.vehicleType.code
                        preferences.putString("pref_number_plate", vehicle.numberPlate)
                    }
                    // startShift posts Done on both Success and DriverFailure, so a scheduled
                    // shift finishes login even if the status update fails.
                    startShift()
                    return
                }

                else -> {
                    // For any other status, a user whose role is not DRIVER saves the pin and
                    // finishes login, while a driver gets the txt_into_taxi message instead of
                    // Done.
                    if (isNotDriverRole()) {
                        preferences.putString("pref_pin_code", pinCode)
                        events.postValue(Done)
                    } else {
                        events.postValue(ShowMessage(R.string.txt_into_taxi))
                    }
                    return
                }
            }
        } else {
            // A failed lookup does not stop users whose role is not DRIVER; for drivers each error
            // type maps to its own message, and Done is not posted.
            if (isNotDriverRole()) {
                preferences.putString("pref_pin_code", pinCode)
                events.postValue(Done)
            } else {
                // Any response that is not Success is treated here as a DriverFailure.
                when ((response as DriverFailure).data) {
                    is GetOngoingShiftError.Unavailable -> {
                        events.postValue(ShowMessage(R.string.txt_into_taxi))
                    }

                    is GetOngoingShiftError.DoubleShift -> {
                        events.postValue(ShowMessage(R.string.text_double_shift_reported_in_different_city))
                    }

                    else -> {
                        events.postValue(ShowMessage(R.string.failed_to_start_shit_please_try_again))
                    }
                }
            }
        }
    }

    /**
     * True when no role has been saved (the empty default) or when the saved role is anything
     * other than "DRIVER".
     */
    private fun isNotDriverRole() =
        preferences.getString("driver_role", "") != "DRIVER"

    /** Keeps the role the login answered with (its "gameServer" field). */
    internal fun saveDriverProfile(driverId: Int, gameServer: String?) {
        // A null gameServer leaves any role saved earlier in place.
        gameServer?.let { preferences.putString("driver_role", it) }
    }

    /**
     * Writes only non-null fields, so a missing value keeps whatever was saved earlier under that
     * key.
     */
    private fun saveDriverProfile(profile: DriverProfile, role: String? = null) {
        role?.run { preferences.putString("driver_role", role) }
        profile.name?.run { preferences.putString("driver_name", this) }
        profile.surname?.run { preferences.putString("driver_surname", this) }
        profile.photoUrl?.run { preferences.putString("driver_photo", this) }
        profile.idCard?.run { preferences.putString("driver_id_card", this) }
    }

    private suspend fun startShift() {
        when (shiftRepository.updateShiftStatus("STARTED")) {
            is Success -> {
                // Only a successful update sets the local status to IDLE, and a failure leaves the
                // status as it was.
                driverStatusManager.setStatus("IDLE")
                events.postValue(Done)
            }

            is DriverFailure -> {
                events.postValue(Done)
            }
        }
    }
}
