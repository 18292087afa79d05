/*
 * Loads the vehicles available for a shift, keeps them in vehicles with the first one preselected,
 * and emits them sorted; an error or an empty result emits Failed instead.
 */
package com.evnevik.driver.feature.main.ui

import com.evnevik.driver.R
import com.evnevik.driver.data.model.CarPlateCheckable
import mainscreen.Failed
import mainscreen.Loading
import mainscreen.ShowAvailableCars
import result.DriverFailure
import result.Success

internal suspend fun FleetViewModel.getAvailableVehicles() {
    events.emit(Loading)

    when (val response = shiftRepository.getAvailableVehicles()) {
        is DriverFailure -> events.emit(Failed(R.string.text_something_went_wrong_to_create_shift))
        is Success -> {
            if (response.data.isEmpty()) {
                events.emit(Failed(R.string.alert_no_available_vehicles_found))
                // Returning here leaves vehicles as it was before the call.
                return
            }

            // The third argument joins brand and model with a space, so brand "X" and model "Y"
            // give "X Y".
            vehicles = response.data.map {
                CarPlateCheckable(
                    it.id,
                    it.numberPlate,
                    listOf(it.brand, it.model).joinToString(" "),
                    it.vehicleType.code
                )
            }.toMutableList().apply { this[0].isChecked = true }

            // The first fetched vehicle is checked before sortBy reorders this same list in place,
            // so the preselected entry may not be shown first, and vehicles itself ends up sorted.
            events.emit(ShowAvailableCars(vehicles!!.apply { sortBy { it.name } }))
        }
    }
}
