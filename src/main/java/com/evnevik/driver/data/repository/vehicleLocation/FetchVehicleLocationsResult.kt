/*
 * Asks the API for vehicle locations around a tenant's point and radius and wraps the reply in a
 * Result2: the body map on a successful response, a fixed-message failure otherwise.
 */
package com.evnevik.driver.data.repository.vehicleLocation

import result.DriverFailure
import result.Result2
import result.Success
import com.evnevik.driver.data.model.response.VehicleLocationResponse
import vehiclelocation.VehicleLocationApi

internal suspend fun fetchVehicleLocationsResult(
    api: VehicleLocationApi,
    tenantLatitude: Double,
    tenantLongitude: Double,
    tenantRadius: Int,
    vehicleLocation: List<String>,
): Result2<Map<String, VehicleLocationResponse>> =
    api.fetchVehicleLocations(
        latitude = tenantLatitude,
        longitude = tenantLongitude,
        radius = tenantRadius,
        vehicleTypes = vehicleLocation,
        3600,
    ).let { response ->
        if (response.isSuccessful) {
            // A successful response with a null body throws here rather than becoming a failure.
            Success(response.body()!!)
        } else {
            DriverFailure("Error fetching cabs locations")
        }
    }
