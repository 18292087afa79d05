/*
 * Fetches vehicle types ahead of use through the vehicle type API and DAO.
 */
package com.evnevik.driver.data.repository.vehicleType

import app.booking.db.VehicleTypeDao
import com.evnevik.driver.data.repository.BaseRepository
import vehicletype.VehicleTypeApi

class VehicleTypesRepositoryImpl(
    val api: VehicleTypeApi,
    val vehicleTypeDao: VehicleTypeDao,
) : BaseRepository() {

    /**
     * Passes the repository itself, so that prefetchVehicleTypesResult can reach api and
     * vehicleTypeDao.
     */
    suspend fun prefetchVehicleTypes() = safeApiCall("") { prefetchVehicleTypesResult(this) }
}
