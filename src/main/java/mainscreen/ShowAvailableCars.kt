package mainscreen

/**
 * Vehicles are untyped, so readers of this state must cast each entry themselves.
 */
data class ShowAvailableCars(val vehicles: List<Any>) : VehicleListState()
