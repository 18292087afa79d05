/*
 * Drives vehicle selection before a shift. loadVehicles fetches the list, the UI checks an entry
 * in vehicles, fetchQRCode creates a shift for it, and startShift marks the shift started and the
 * driver idle. Every outcome reaches the UI through events, or through its LiveData view, state.
 */
package com.evnevik.driver.feature.main.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.evnevik.driver.R
import com.evnevik.driver.data.model.CarPlateCheckable
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.data.repository.shift.ShiftRepositoryImpl
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import mainscreen.Failed
import mainscreen.NavigateToShift
import mainscreen.VehicleListState
import prefs.PreferenceStore
import result.Success
import status.DriverStatusManager

/** Lists the vehicles available to the driver and starts a shift on the chosen one. */
class FleetViewModel(
    val driverRepository: DriverRepository,
    val shiftRepository: ShiftRepositoryImpl,
    val preferences: PreferenceStore,
    val driverStatusManager: DriverStatusManager,
) : ViewModel() {

    /**
     * No replay: an emission made while nothing collects is dropped, so the screen has to be
     * observing before a result arrives.
     */
    val events = MutableSharedFlow<VehicleListState>()

    /** The same stream as events, for observers with a lifecycle. */
    val state: LiveData<VehicleListState> = events.asLiveData()

    /**
     * While this is null or nothing in it is checked, fetchQRCode does nothing.
     */
    var vehicles: MutableList<CarPlateCheckable>? = null

    fun loadVehicles() {
        viewModelScope.launch { getAvailableVehicles() }
    }

    /** Confirm on the vehicle list: creates the shift for the checked vehicle, if one is checked. */
    fun fetchQRCode() {
        // If several vehicles are checked, only the first one counts.
        val item = vehicles?.firstOrNull { it.isChecked } ?: return
        viewModelScope.launch { createShift(item) }
    }

    /** Starts the created shift; the driver is then idle and the screen moves on to the shift. */
    suspend fun startShift(shiftId: Int) {
        // Any result other than Success emits the error message and leaves the driver's status
        // unchanged.
        if (shiftRepository.updateShiftStatus("STARTED") is Success) {
            driverStatusManager.setStatus("IDLE")
            events.emit(NavigateToShift)
        } else {
            events.emit(Failed(R.string.text_something_went_wrong_to_create_shift))
        }
    }
}
