/*
 * Creates a shift for the chosen vehicle, saves that vehicle and the new shift id to preferences
 * and driverStatusManager, and passes the id to startShift, reporting progress and failures
 * through events.
 */
package com.evnevik.driver.feature.main.ui

import com.evnevik.driver.R
import com.evnevik.driver.data.model.CarPlateCheckable
import mainscreen.Failed
import mainscreen.Loading
import java.time.Instant
import result.DriverFailure
import result.Success

internal suspend fun FleetViewModel.createShift(item: CarPlateCheckable) {
    // A non-blank stored Firebase token is required; without one, Failed is emitted and the
    // function returns before Loading or any network call.
    val token = preferences
        .getString("pref_firebase_token", "")
        .ifBlank { null } ?: run {
        events.emit(Failed(R.string.text_something_went_wrong_to_create_shift))
        return
    }

    events.emit(Loading)

    val start = Instant.now().toString()
    // The shift is scheduled to end 18 hours after it starts
    val end = Instant.now().plusSeconds(64800).toString()

    when(val response = shiftRepository.createShift(start, end, item.id.toString())) {
        is DriverFailure -> events.emit(Failed(R.string.text_something_went_wrong_to_create_shift))
        is Success -> {
            // The device token is sent only after the shift has been created.
            driverRepository.updateDeviceToken(token)

            with(item){
                preferences.putString("pref_number_plate", numberPlate)
                driverStatusManager.vehicleType = code
            }

            // response.data is the new shift id: an Int that is stored under pref_shift_id and
            // given to driverStatusManager as text.
            response.data.apply {
                preferences.putInt(this, "pref_shift_id")
                driverStatusManager.shiftId = this.toString()
            }

            startShift(response.data)
        }
    }
}
