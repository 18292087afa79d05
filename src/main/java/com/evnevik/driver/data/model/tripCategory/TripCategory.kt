/*
 * Pairs each cached vehicle type with a flag that marks it selected for the shift. With cached
 * types A and B and shift categories "A" and "C", the result is A selected and B not. C has no
 * cached type and is dropped, and the order follows the cache.
 */
package com.evnevik.driver.data.model.tripCategory

import cache.VehicleTypeCache
import com.evnevik.driver.data.model.event.booking.VehicleType

/**
 * A vehicle type the driver can take trips of during the shift. The shift's trip categories are
 * vehicle-type codes, so a category's id is its vehicle type's code.
 */
class TripCategory(private val vehicleType: VehicleType, var selected: Boolean) {
    fun getVehicleType() = Type(vehicleType)

    val name get() = vehicleType.name

    class Type(val vehicleType: VehicleType) {
        /**
         * The id is the vehicle type's code, the value that the shift's categories are matched on.
         */
        fun getId() = vehicleType.code
    }
}

/** One category for each known vehicle type, selected when the shift's categories hold its code. */
fun List<String>.toTripCategories() =
    VehicleTypeCache.vehicleTypes.map { TripCategory(it, it.code in this) }
