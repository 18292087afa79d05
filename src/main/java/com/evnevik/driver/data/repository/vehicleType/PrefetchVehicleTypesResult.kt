package com.evnevik.driver.data.repository.vehicleType

import result.DriverFailure
import result.Result2
import result.Success
import vehicletype.BookingFormatter

internal suspend fun prefetchVehicleTypesResult(
    repository: VehicleTypesRepositoryImpl,
): Result2<List<VehicleTypeResponseItem>> =
    repository.api.fetchVehicleTypes()
      .let { response ->
          if (response.a.f()) {
              // The old cache is cleared before the new list is stored, so types missing from the
              // latest response do not linger.
              repository.vehicleTypeDao.clearCache()
              BookingFormatter.cachedVehicleTypes = response.b!!
              repository.vehicleTypeDao.cacheVehicleTypes(response.b!!)
              Success(response.b!!)
          } else {
              // A failed fetch leaves the existing cache and in-memory list untouched.
              DriverFailure("")
          }
      }
