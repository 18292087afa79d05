package mainscreen

import com.evnevik.driver.data.model.CarPlateCheckable

/** The vehicles the driver can choose from. */
data class ShowAvailableCars(val vehicles: List<CarPlateCheckable>) : VehicleListState()
