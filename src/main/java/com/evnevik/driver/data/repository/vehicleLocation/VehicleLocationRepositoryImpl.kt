/*
 * Fetches nearby vehicle locations for a point, a radius and a list of vehicle types.
 * fetchVehicleLocationsResult makes the call and safeApiCall wraps it.
 */
package com.evnevik.driver.data.repository.vehicleLocation

import com.evnevik.driver.data.model.request.vehicleLocation.VehicleLocation
import com.evnevik.driver.data.repository.BaseRepository
import vehiclelocation.VehicleLocationApi

class VehicleLocationRepositoryImpl(val api: VehicleLocationApi) : BaseRepository() {

    var lastVehicleLocation: VehicleLocation? = null

    suspend fun getVehicleLocations(lat: Double, lon: Double, radius: Int, trustedTypes: List<String>) =
        safeApiCall("Error fetching cabs locations") {
            fetchVehicleLocationsResult(api, lat, lon, radius, trustedTypes)
        }
}
