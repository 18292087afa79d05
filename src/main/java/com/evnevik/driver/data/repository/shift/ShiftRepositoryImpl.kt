/*
 * Wraps each ShiftApi call and turns the HTTP response into either Success or DriverFailure, so
 * callers never see the raw response. The one piece of state shared between methods is the shift
 * id kept in preferenceStore. createShift and getOngoingShift write that id, and the
 * trip-category, stop-requests and status calls read it back through the shiftId getter each time
 * they run. Those calls therefore act on whichever id was stored most recently.
 */
package com.evnevik.driver.data.repository.shift

import api.ShiftApi
import com.evnevik.driver.data.model.request.CreateShiftRequest
import com.evnevik.driver.data.model.request.StopTripRequestsRequest
import com.evnevik.driver.data.model.request.UpdateShiftStatusRequest
import com.evnevik.driver.data.model.request.UpdateTripCategoriesRequest
import com.evnevik.driver.data.model.response.CreateShiftResponse
import com.evnevik.driver.data.model.response.UpdateShiftStatusResponse
import com.evnevik.driver.data.model.response.getOngoingShift.GetOngoingShiftError
import com.evnevik.driver.data.model.response.getOngoingShift.GetOngoingShiftSuccess
import prefs.PreferenceStore
import result.DriverFailure
import result.DriverResult as Result2
import result.Success

class ShiftRepositoryImpl(
    private val shiftApi: ShiftApi,
    private val preferenceStore: PreferenceStore
) {
    // Id of the current shift, as stored under PREF_SHIFT_ID
    private val shiftId: Int
        get() = preferenceStore.getInt(PREF_SHIFT_ID)

    suspend fun createShift(driverId: String, vehicleId: String, vehicleType: String): result.Result2<Int> {
        val response = shiftApi.createShift(CreateShiftRequest(driverId, vehicleId, vehicleType))
        return if (response.isSuccessful) {
            // requireNotNull throws IllegalArgumentException when a successful response has no
            // body, instead of returning a DriverFailure.
            val shiftId = requireNotNull(response.body()).shiftId
            // The shiftId getter reads this stored id, so every later shift-scoped call targets
            // this new shift.
            preferenceStore.putInt(shiftId, PREF_SHIFT_ID)
            Success(shiftId)
        } else {
            DriverFailure(response.message())
        }
    }

    suspend fun getAvailableVehicles() =
        shiftApi.getAvailableVehicles().let { response ->
            if (response.isSuccessful) {
                // A null body becomes an empty result rather than a failure.
                Success(response.body().orEmpty())
            } else {
                DriverFailure(response.message())
            }
        }

    suspend fun getOngoingShift(): result.Result2<GetOngoingShiftSuccess> {
        val response = shiftApi.getOngoingShift()
        return when {
            // This check must come before isSuccessful. A 204 falls inside the 2xx range, so it
            // would otherwise be handled as a success and hit the body dereference below. With
            // this order, both 204 and 404 mean "no ongoing shift".
            response.code() == 404 ||
                    response.code() == 204 -> {
                DriverFailure(GetOngoingShiftError.Unavailable(response.message()))
            }

            response.isSuccessful -> {
                // Any other 2xx response with no body throws NullPointerException here.
                val shift: GetOngoingShiftSuccess = response.body()!!
                // Only a SCHEDULED, STARTED or UNAVAILABLE shift overwrites the stored id and
                // vehicle type; other statuses are still returned as Success but leave stored
                // values as they were.
                if (shift.status == "SCHEDULED" || shift.status == "STARTED" || shift.status == "UNAVAILABLE") {
                    preferenceStore.putInt(shift.shiftId, PREF_SHIFT_ID)
                    preferenceStore.putString(
                        PREF_LAST_VEHICLE_TYPE,
                        shift.vehicle.vehicleType.name
                    )
                }
                Success(shift)
            }

            else -> {
                val message = response.message()
                // Each remaining code maps to its own error. For example, 401 gives Unauthorized,
                // 550 gives DoubleShift, and 500 falls through to Failure.
                val failure = when (response.code()) {
                    401 -> GetOngoingShiftError.Unauthorized(message)
                    550 -> GetOngoingShiftError.DoubleShift(message)
                    else -> GetOngoingShiftError.Failure(message)
                }
                DriverFailure(failure)
            }
        }
    }

    suspend fun getTripCategories() =
        shiftApi.getTripCategories(shiftId).let { response ->
            if (response.isSuccessful) {
                Success(response.body().orEmpty())
            } else {
                DriverFailure(response.message())
            }
        }

    suspend fun stopTripRequests(): Result2 {
        val response = shiftApi.stopTripRequests(shiftId, StopTripRequestsRequest())
        return if (response.isSuccessful) {
            // There is no response data to return, so the Success holds a bare Any().
            Success(Any())
        } else {
            DriverFailure(response.message())
        }
    }

    suspend fun updateShiftStatus(status: String) =
        shiftApi.updateShiftStatus(shiftId, UpdateShiftStatusRequest(status)).let { response ->
            if (response.isSuccessful) {
                Success(UpdateShiftStatusResponse.Success)
            } else {
                // Each code gets its own error type so callers can react differently. For example,
                // 409 gives ShiftConflict, 410 gives ShiftGone, and 503 gives Failure.
                val error = when {
                    response.code() == 409 -> UpdateShiftStatusResponse.ShiftConflict
                    response.code() == 410 -> UpdateShiftStatusResponse.ShiftGone
                    response.code() == 404 || response.code() == 204 -> UpdateShiftStatusResponse.ShiftNotFound
                    else -> UpdateShiftStatusResponse.Failure
                }
                DriverFailure(error)
            }
        }

    suspend fun updateTripCategories(categories: List<String>) =
        shiftApi.updateTripCategories(shiftId, UpdateTripCategoriesRequest(categories))
            .let { response ->
                if (response.isSuccessful) {
                    Success(response.body().orEmpty())
                } else {
                    DriverFailure(response.message())
                }
            }

    /**
     * These keys are shared by the shiftId getter and both writers, so renaming one orphans the
     * values already stored under the old name.
     */
    private companion object {
        const val PREF_SHIFT_ID = "pref_shift_id"
        const val PREF_LAST_VEHICLE_TYPE = "pref_last_vehicle_type"
    }
}
