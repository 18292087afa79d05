/*
 * Fetches vehicle types and, only on a successful response, clears the DAO cache, then stores the
 * list in memory and in the DAO before returning it.
 */
package com.evnevik.driver.data.repository.vehicleType

import result.DriverFailure
import result.Result2
import result.Success
import cache.VehicleTypeCache

internal suspend fun prefetchVehicleTypesResult(
    repository: VehicleTypesRepositoryImpl,
): Result2<List<VehicleTypeResponseItem>> =
    repository.api.fetchVehicleTypes()
      .let { response ->
          if (response.isSuccessful) {
              repository.vehicleTypeDao.clearCache()
              // The memory cache is set before the DAO write, so it holds the new list even if
              // that write throws.
              VehicleTypeCache.vehicleTypes = response.body()!!
              repository.vehicleTypeDao.cacheVehicleTypes(response.body()!!)
              Success(response.body()!!)
          } else {
              DriverFailure("")
          }
      }
