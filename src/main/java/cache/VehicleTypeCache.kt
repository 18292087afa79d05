/*
 * Keeps one process-wide list of vehicle types, empty until something assigns it.
 */
package cache

import com.evnevik.driver.data.model.event.booking.VehicleType

object VehicleTypeCache {
    var vehicleTypes: List<VehicleType> = emptyList()
}
